/*
 * Part of the speech stand-in (see com.iflytek.cloud.SpeechUtility): the text typed here stands in
 * for speech. It comes back as words, one a character: {"ws":[{"cw":[{"w":"打"}]},{"cw":[{"w":"开"}]}]},
 * followed by an empty last piece.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
    private final EditText input;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        input = new EditText(context);
        Button done = new Button(context);
        done.setText("说完了");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishInput();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(done);
        setContentView(layout);
        initListener.onInit(0);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    private void finishInput() {
        dismiss();
        String text = input.getText().toString();
        input.setText("");
        if (text.trim().length() == 0) {
            listener.onError(new SpeechError("没有识别到输入"));
            return;
        }
        StringBuilder ws = new StringBuilder();
        // Splits after every character, so each word holds one character, whereas the SDK groups
        // recognised characters into real words.
        for (String w : text.split("(?!^)")) {
            ws.append(ws.length() == 0 ? "" : ",").append("{\"cw\":[{\"w\":").append(JSONObject.quote(w)).append("}]}");
        }
        listener.onResult(new RecognizerResult("{\"ws\":[" + ws + "]}"), false);
        listener.onResult(new RecognizerResult("{\"ws\":[]}"), true);
    }
}
