package com.garnevio.mzyw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MyLoadDialog extends Dialog {

    private LaunchActivity parentNode;

    private TextView tv_text;
    private String currType;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;

    public MyLoadDialog(Context context) {
        super(context);
        System.out.println("MyLoadDialog 界面出来啦~~~~~~~！1");

        parentNode = (LaunchActivity)context;

        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        setContentView(R.layout.my_loading2);

        tv_text = (TextView)findViewById(R.id.tv_text);
        btn1 = (Button)findViewById(R.id.btn1);
        btn2 = (Button)findViewById(R.id.btn2);
        btn3 = (Button)findViewById(R.id.btn3);
        btn4 = (Button)findViewById(R.id.btn4);

        this.setCanceledOnTouchOutside(false);//设置点击外部Dialog不消失

        btn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                parentNode.requestPermissions(false);

                btn1.setVisibility(View.INVISIBLE);
                btn2.setVisibility(View.INVISIBLE);
                return true;
            }
        });

        btn2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                parentNode.nativeAndroid.exitGame();

                btn1.setVisibility(View.INVISIBLE);
                btn2.setVisibility(View.INVISIBLE);
                return true;
            }
        });

        btn3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                parentNode.nativeAndroid.exitGame();

                btn1.setVisibility(View.INVISIBLE);
                btn2.setVisibility(View.INVISIBLE);
                return true;
            }
        });
    }


    public void setTxt(String type, String txt){
        currType = type;
        tv_text.setText(txt);

        btn1.setVisibility(View.INVISIBLE);
        btn2.setVisibility(View.INVISIBLE);
        btn4.setVisibility(View.INVISIBLE);

        if(currType == "update"){
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
        }
        else if(currType == "permission"){
            btn4.setVisibility(View.VISIBLE);
        }
    }
}
