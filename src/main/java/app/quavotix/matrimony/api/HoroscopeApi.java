package app.quavotix.matrimony.api;

import app.quavotix.matrimony.model.ApiResponse;

import i.b0;
import i.w;

import l.w.j_2;
import l.w.m;
import l.w.o;

/**
 * The location goes as three separate parts, country, state and city, each under its own horo_
 * name, alongside the time and one photo.
 */
public interface HoroscopeApi {
    @j_2
    @m("Api.php?getApi=upload_horoscope")
    l.b_2<ApiResponse> uploadHoroscope(
            @o("userid") b0 userId,
            @o("horo_time") b0 horoTime,
            @o("horo_country") b0 horoCountry,
            @o("horo_state") b0 horoState,
            @o("horo_city") b0 horoCity,
            @o w.b_2 photo
    );
}
