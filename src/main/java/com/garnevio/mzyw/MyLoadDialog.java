/*
 * Shows a modal prompt dialog over the launching activity, with one text line and buttons whose
 * visibility depends on the type passed to setTxt. The constructor inflates the layout and looks
 * up the views. It also wires touch handlers that call back into the owning LaunchActivity, either
 * to request permissions or to exit through its nativeAndroid field. setTxt sets the message after
 * construction and resets the button visibility each time it is called.
 */
package com.garnevio.mzyw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MyLoadDialog extends Dialog {

    private LaunchActivity parentNode;

    private TextView tv_text;
    private String currType;
    private Button updateButton;
    private Button exitButton;
    private Button closeButton;
    private Button agreeButton;

    public MyLoadDialog(Context context) {
        super(context);
        System.out.println("MyLoadDialog 界面出来啦~~~~~~~！1");

        // The context is cast, so the dialog must be created with a LaunchActivity; any other
        // Context throws ClassCastException here.
        parentNode = (LaunchActivity)context;

        // Replaces the window's default background so only what the layout itself draws is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.my_loading2);

        // Lookups come after setContentView, because before it the views do not exist and
        // findViewById would return null.
        tv_text = findViewById(R.id.tv_text);
        updateButton = findViewById(R.id.btn1);
        exitButton = findViewById(R.id.btn2);
        closeButton = findViewById(R.id.btn3);
        agreeButton = findViewById(R.id.btn4);

        this.setCanceledOnTouchOutside(false);//设置点击外部Dialog不消失

        updateButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event is consumed by returning true, which keeps ACTION_DOWN from falling
                // through so the later ACTION_UP still arrives here. Only the UP runs the action,
                // so one tap runs it once.
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                parentNode.requestPermissions(false);

                // Update and exit are hidden right after the call, so another tap on either cannot
                // repeat it until they are shown again.
                updateButton.setVisibility(View.INVISIBLE);
                exitButton.setVisibility(View.INVISIBLE);
                return true;
            }
        });

        exitButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                parentNode.nativeAndroid.exitGame();

                updateButton.setVisibility(View.INVISIBLE);
                exitButton.setVisibility(View.INVISIBLE);
                return true;
            }
        });

        // Close runs the same exit call as the exit button, and it hides update and exit but
        // leaves itself visible.
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                parentNode.nativeAndroid.exitGame();

                updateButton.setVisibility(View.INVISIBLE);
                exitButton.setVisibility(View.INVISIBLE);
                return true;
            }
        });
    }


    public void setTxt(String type, String txt){
        currType = type;
        tv_text.setText(txt);

        // All three are hidden first so buttons from an earlier call do not stay on screen; the
        // type checks below then turn some back on. closeButton is not touched here.
        updateButton.setVisibility(View.INVISIBLE);
        exitButton.setVisibility(View.INVISIBLE);
        agreeButton.setVisibility(View.INVISIBLE);

        if(currType == "update"){
            updateButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
        }
        else if(currType == "permission"){
            agreeButton.setVisibility(View.VISIBLE);
        }
    }
}
