/*
 * Records an unlock pattern drawn on PointPathView. The user draws it twice, and only a matching
 * second drawing is saved in the "user" preferences as "psd", with "isFirstRun" set to "0". The
 * "flag" intent extra picks the mode: 0 is the launch flow, which jumps straight to LoginActivity
 * once a pattern exists, and 1 is a reset that shows a back button and ends with a toast. The
 * field flag tracks which of the two drawings is expected. Handler h moves the screen to the
 * confirm step shortly after a valid first drawing.
 */
package com.pellario.nanadiary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.PointPathListener;
import com.pellario.nanadiary.view.PointPathView;
import com.pellario.nanadiary.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.Queue;

public class RegisterActivity extends Activity implements PointPathListener {

    private PointPathView pointPathView;
    private TextView title;
    private TextView text;
    private TextView back;
    private TextView again;
    /**
     * false while waiting for the first drawing, true while waiting for the confirming one.
     */
    private boolean flag = false;
    private SharedPreferences sh;
    private SharedPreferences.Editor editor;
    /**
     * password holds the first drawing and password2 the second; they are compared as digit
     * strings.
     */
    private String password, password2;

    private int mode;//0表示启动 1表示重设密码

    private AssetManager mgr;// 管理器
    private Typeface tf;// 字体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        // 0 when the extra is absent, so a plain launch takes the launch flow.
        mode = getIntent().getIntExtra("flag", 0);

        // 数据状态读取与写入
        sh = this.getSharedPreferences("user", Context.MODE_PRIVATE);// 打开Preferences
        String isFirstRun = sh.getString("isFirstRun", "1");// 读出数据
        editor = sh.edit();// 设置可写入

        back = (TextView) findViewById(R.id.register_back);
        if (mode == 0) {
            // On the launch flow, an existing pattern sends the user to LoginActivity. finish()
            // does not stop the rest of onCreate, so the views are still set up.
            if (!isFirstRun.equals("1")) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            back.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pointPathView = (PointPathView) findViewById(R.id.pointPathView);
        title = (TextView) findViewById(R.id.register_title);
        text = (TextView) findViewById(R.id.register_text);
        again = (TextView) findViewById(R.id.register_again);
        again.setText(Html.fromHtml("<u>重设解锁图案</u>"));


        // Hands this activity over as the PointPathListener, so finished paths arrive in
        // onPathSelected.
        pointPathView.initial(this);
        pointPathView.setConnectCrossingPoint(true);
        pointPathView.invalidate();//刷新

        // Restarts from the first drawing. The earlier password stays stored, but the next valid
        // drawing overwrites it because flag is false.
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = false;
                text.setText("绘制解锁图案");
                pointPathView.refreshPath();
                pointPathView.invalidate();
            }
        });
    }

    // 刷新
    Handler h = new Handler() {
        // Runs 300 ms after a valid first drawing, which leaves that path on screen briefly before
        // refreshPath clears it for the confirming drawing.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            flag = true;
            text.setText("再次确认解锁图案");
            pointPathView.refreshPath();
            pointPathView.invalidate();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Every resume starts over from the first drawing, so a half-finished pair is discarded.
        flag = false;

        text.setText("绘制解锁图案");
        pointPathView.refreshPath();
        pointPathView.invalidate();

        //***********************字体查看***************************//
        mgr = getAssets();
        String font = SharedUtil.getFontType(this);
        if (!font.equals("")) {
            tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
            title.setTypeface(tf);
            text.setTypeface(tf);
            again.setTypeface(tf);
            back.setTypeface(tf);
        } else {
            tf = Typeface.DEFAULT;
            title.setTypeface(tf);
            text.setTypeface(tf);
            again.setTypeface(tf);
            back.setTypeface(tf);
        }

        //MobclickAgent 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onPathSelected(Queue<Integer> value) {

        // Joins the point numbers in drawing order, e.g. points 1, 2, 5, 8 become "1258".
        String temp = "";
        for (Integer x : value) {
            temp = temp + x;
        }

        // 连接的点少于4个时，取消绘制
        if (value.size() < 4) {
            pointPathView.showCorrect(false);
            return true;
        } else {
            pointPathView.showCorrect(true);
        }

        if (flag) {
            password2 = temp;
            if (password2.equals(password)) {
                // The pattern is saved only after both drawings match, and commit writes it before
                // the screen is left.
                editor.putString("isFirstRun", "0");
                editor.putString("psd", password);
                editor.commit();
                if (mode == 1) {
                    ToastView toast = new ToastView(getApplicationContext(), "密码重置成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    finish();
                } else {
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                // flag stays true after a mismatch, so the next drawing is checked against the
                // same first pattern; "again" is the way to start over.
                pointPathView.showCorrect(false);
                ToastView toast = new ToastView(getApplicationContext(), "与上次绘制图案不一致");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            // First step: the drawing is stored and the delayed message switches to the confirm
            // step.
            password = temp;
            h.sendEmptyMessageDelayed(0, 300);
        }
        // Every path through this method reports the event as handled.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        //MobclickAgent 友盟统计
        MobclickAgent.onPause(this);
    }
}
