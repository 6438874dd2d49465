/*
 * A bottom dialog built from dialog_common_bottom whose setters return this, so calls can be
 * chained. Both buttons forward to one listener that can be set or replaced at any time; with none
 * set, clicks do nothing.
 */
package com.qualevik.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualevik.sanqihealth.R;

/**
 * 底部对话框：标题、内容和两个按钮，setSingle(true) 时只显示确定按钮
 */
public class CommonDialogBottom extends Dialog {

    private final TextView titleTv;
    private final TextView messageTv;
    private final Button positiveBn;
    private final Button negtiveBn;
    private OnClickBottomListener onClickBottomListener;

    public CommonDialogBottom(Context context) {
        super(context);
        setContentView(R.layout.dialog_common_bottom);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        positiveBn = findViewById(R.id.positive);
        negtiveBn = findViewById(R.id.negtive);
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks never dismiss the dialog themselves; the listener has to call dismiss.
                if (onClickBottomListener != null) onClickBottomListener.onPositiveClick();
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) onClickBottomListener.onNegtiveClick();
            }
        });
    }

    public CommonDialogBottom setMessage(String message) {
        messageTv.setText(message);
        return this;
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it. A String argument
     * picks this method and sets the layout's title, while a CharSequence argument goes to
     * Dialog's own title.
     */
    public CommonDialogBottom setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public CommonDialogBottom setPositive(String positive) {
        positiveBn.setText(positive);
        return this;
    }

    public CommonDialogBottom setNegtive(String negtive) {
        negtiveBn.setText(negtive);
        return this;
    }

    public CommonDialogBottom setSingle(boolean isSingle) {
        // GONE rather than INVISIBLE, so the button takes no space in the layout; passing false
        // shows it again.
        negtiveBn.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialogBottom setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
