/*
 * Shows a fixed success layout for a newly set password, in the custom dialog style; it wires no
 * buttons, so closing is left to the default dialog behaviour or to the caller.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.norretia.lcsa.lcsap.R;

public class SetupNewPwdSuccessDialog extends Dialog {
    // 上下文
    private Context mContext;

    public SetupNewPwdSuccessDialog(Context context) {
        super(context, R.style.CustomStyleDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsac_dialog_setnewpwd);
    }
}
