package app.quavotix.matrimony.network;

import c.d.d.o;

import i.b0;
import i.w;

import java.util.Map;

import l.w.d_2;
import l.w.j_2;
import l.w.m;
import l.w.p;

/**
 * Both upload methods use the same path and differ only in sending one or two photo parts with the
 * token map.
 */
public interface PhotoApi {

    /**
     * Uses a full address, while the two uploads give only a relative path. All three return
     * c.d.d.o.
     */
    @d_2
    @m("https://www.matrimony-service.example/restapi/Api.php?getApi=get_tocken")
    l.b_2<o> getToken(@l.w.c_2 Map<String, String> fields);

    // Upload one image together with additional parts
    @j_2
    @m("modify_photo/upload_photo_new")
    l.b_2<o> uploadSinglePhoto(
            @l.w.o w.b_2 photo,
            @p Map<String, b0> tokenMap
    );

    // Upload two images together with additional parts
    @j_2
    @m("modify_photo/upload_photo_new")
    l.b_2<o> uploadPhotoPair(
            @l.w.o w.b_2 visPhoto,
            @l.w.o w.b_2 invisPhoto,
            @p Map<String, b0> tokenMap
    );
}
