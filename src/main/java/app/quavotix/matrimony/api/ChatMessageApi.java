package app.quavotix.matrimony.api;

import app.quavotix.matrimony.model.ApiResponse;

import i.b0;
import i.w;

import l.w.j_2;
import l.w.m;
import l.w.o;

/**
 * Part names such as partnerid are the strings the server sees. Renaming a Java parameter leaves
 * the request unchanged, but editing a string changes it.
 */
public interface ChatMessageApi {
    @j_2
    @m("Api.php?getApi=send_chatmessage")
    l.b_2<ApiResponse> sendChatMessage(
            @o("userid") b0 userId,
            @o("message") b0 message,
            @o("partnerid") b0 partnerId,
            @o w.b_2 photo
    );
}
