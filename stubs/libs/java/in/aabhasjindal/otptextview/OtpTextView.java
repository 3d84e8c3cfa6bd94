// Stand-in for in.aabhasjindal.otptextview.OtpTextView of the OTP entry view library
// (com.github.aabhasr1:OtpView, not served here): one number field for a code of the
// configured length (app:length, 4 when not given). Each change calls the listener's
// onInteractionListener, and once every digit is in, onOTPComplete with the code.
// setOTP fills the field (as typing would); showError marks the field with an error.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class OtpTextView extends EditText {
    private int length = 4;
    private OTPListener otpListener;

    public OtpTextView(Context context) {
        super(context);
        init(null);
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public OtpTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("length".equals(attrs.getAttributeName(i))) {
                    length = attrs.getAttributeIntValue(i, length);
                }
            }
        }
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otpListener == null) {
                    return;
                }
                otpListener.onInteractionListener();
                if (s.length() == length) {
                    otpListener.onOTPComplete(s.toString());
                }
            }
        });
    }

    public void setOtpListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    public void setOTP(String otp) {
        setText(otp);
    }

    public void showError() {
        // This shows the EditText error popup with this text. The library's showError only gives
        // its digit boxes the error look, with no message.
        setError("Invalid OTP");
    }
}
