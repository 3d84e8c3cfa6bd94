// Stand-in for in.aabhasjindal.otptextview.OTPListener of the OTP entry view library
// (com.github.aabhasr1:OtpView, not served here): told of every change to the entered
// code, and given the code once every digit is in.
package in.aabhasjindal.otptextview;

public interface OTPListener {
    void onInteractionListener();

    void onOTPComplete(String otp);
}
