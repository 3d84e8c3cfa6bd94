package app.quavotix.matrimony.api;

import app.quavotix.matrimony.model.ApiResponse;

import i.b0;
import i.w;

import l.w.j_2;
import l.w.m;
import l.w.o;

/**
 * Sends only the user id and one file. The getApi query value selects add_addressproof.
 */
public interface AddressProofApi {
    @j_2
    @m("Api.php?getApi=add_addressproof")
    l.b_2<ApiResponse> addAddressProof(
            @o("userid") b0 userId,
            @o w.b_2 file
    );
}
