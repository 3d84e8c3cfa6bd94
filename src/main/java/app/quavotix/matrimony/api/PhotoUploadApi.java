package app.quavotix.matrimony.api;

import i.b0;
import i.d0;
import i.w;

import l.w.j_2;
import l.w.m;
import l.w.o;

/**
 * The image parameter's annotation gives no name, unlike userid. The call returns l.b_2<d0>, not
 * ApiResponse as the other upload interfaces do.
 */
public interface PhotoUploadApi {
    @j_2
    @m("Api.php?getApi=upload_photo")
    l.b_2<d0> uploadPhoto(
            @o("userid") b0 userId,
            @o w.b_2 imageVis
    );
}
