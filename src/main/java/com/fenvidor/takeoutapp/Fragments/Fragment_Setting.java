/*
 * Runs the account screen: shows the logged-in name and wires each row to one action. The rows
 * open history, file a feedback message into the "manager" table, list replies stored for the
 * current account, open a web page, play a rewarded video ad, log out, or open the profile screen.
 * Rewarded ads use a load-then-show sequence: loadRewardVideoAd installs fresh listeners and
 * starts a load, and the load callbacks store the ad in mTTRewardVideoAd. showRewardVideoAd plays
 * the ad only when that field is set. onDestroy releases the loaded ad's mediation manager.
 */
package com.fenvidor.takeoutapp.Fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.fenvidor.takeoutapp.LiShiActivity;
import com.fenvidor.takeoutapp.LoginActivity;
import com.fenvidor.takeoutapp.My_information;
import com.fenvidor.takeoutapp.R;
import com.fenvidor.takeoutapp.ViewPager2Activity;
import com.fenvidor.takeoutapp.config.config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_Setting extends Fragment {
    private static final String TAG = "OneActivity";
    private Context context;
    private View settingView;
    private TextView tv_title;
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    private TTRewardVideoAd mTTRewardVideoAd;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    /**
     * The title reads this name once, in onCreateView, so a later change shows only after the view
     * is created again.
     */
    public static String name = "";
    private PackageManager packageManager;
    ViewPager2Activity.MyHelper2 myHelper;
    /**
     * Filled by the replies row's click handler and read by MyBaseAdapter. Each click refills it
     * from the database.
     */
    public static List<String> replys = new ArrayList<>();
/**
 * One adapter instance is reused every time the replies dialog opens.
 */
MyBaseAdapter mAdapter = new MyBaseAdapter();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settingView = inflater.inflate(R.layout.module_fragment_setting, container, false);
        context = settingView.getContext();
        // This helper opens the database holding the "manager" table, which the feedback and reply
        // rows both use.
        myHelper = new ViewPager2Activity.MyHelper2(context);
        tv_title = settingView.findViewById(R.id.tv_title);
        tv_title.setText("用户名："+name);
        // A load starts as soon as the view is built, so an ad may already be stored when the
        // video row is tapped.
        loadRewardVideoAd();
        //历史
        settingView.findViewById(R.id.ll_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LiShiActivity.class);
                startActivity(intent);
            }
        });
        //反馈
        settingView.findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View rootView = View.inflate(context,R.layout.man_dialog,null);
                EditText inputServer = rootView.findViewById(R.id.editText);
                inputServer.setHint("请输入反馈内容");
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("输入反馈信息").setIcon(android.R.drawable.ic_dialog_info).setView(rootView).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when the first dialog's 确定 is pressed and is captured
                        // by the confirm dialog's handler. Nothing is written unless that second
                        // dialog is confirmed too.
                        String msg = inputServer.getText().toString();
                        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
                        confirmDialog.setTitle("请问").setIcon(R.mipmap.ic_launcher).setMessage("是否确定提问？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Inserts one row holding the account name from
                                // LoginActivity.registername, the text and the current local time.
                                // The time is formatted as year, month and day with 年月日 and a
                                // 24-hour clock. The database is closed right after the insert.
                                SQLiteDatabase sqLiteDatabase = myHelper.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("account",LoginActivity.registername);
                                values.put("context",msg);
                                values.put("time",
                                        new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
                                                .format(new Date(System.currentTimeMillis())));
                                sqLiteDatabase.insert("manager",null,values);
                                sqLiteDatabase.close();
                                Toast.makeText(context, "已成功添加", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
                    }
                });
                dialog.show();
            }
        });
        //管理回复
        settingView.findViewById(R.id.ll_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View inputView = View.inflate(context,R.layout.manr_dialog,null);
               ListView lv = inputView.findViewById(R.id.lv);
                SQLiteDatabase db = myHelper.getReadableDatabase();
                // The list is emptied before each refill so that reopening the dialog does not
                // repeat replies.
                replys.clear();
                // All rows and columns are read and filtered in Java. A row is kept when its
                // column at index 1 equals LoginActivity.registername, and its column at index 4
                // becomes the listed text. These positions follow the table's column order.
                Cursor cursor = db.query("manager",null,null,null,null,null,null);
                if (cursor.moveToFirst()){
                    do {
                        if(cursor.getString(1).equals(LoginActivity.registername)) {
                            replys.add(cursor.getString(4));
                        }
                    }while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
                // The adapter is attached after the list is filled, so the dialog opens with the
                // final contents.
                lv.setAdapter(mAdapter);
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("回复信息").setIcon(android.R.drawable.ic_dialog_info).
                        setView(inputView).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        settingView.findViewById(R.id.ll_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A VIEW intent with an http URI hands the address to whichever installed app
                // handles web links.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse("http://www.baidu.com");
                intent.setData(uri);
                startActivity(intent);
            }
        });
        //查看广告
        settingView.findViewById(R.id.ll_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading reports back only through the listener, and show acts on
                // mTTRewardVideoAd as it is right now. The ad played may therefore come from an
                // earlier load, such as the one started in onCreateView. If no ad has been stored
                // yet, show displays a toast and returns.
                loadRewardVideoAd();
                showRewardVideoAd();
            }
        });
        //注销
        settingView.findViewById(R.id.ll_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the "zidong" preferences before opening the login screen, and finishes the
                // logged-in screen so that back does not return to it.
                SharedPreferences save = context.getSharedPreferences("zidong",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = save.edit();
                editor.clear();
                editor.commit();
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        settingView.findViewById(R.id.ll_my).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,My_information.class);
                startActivity(intent);
            }
        });
        return settingView;
    }
    //激励视频
    private void loadRewardVideoAd() {
        // The slot uses config.mMediaId as its code id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.mMediaId)
                .setOrientation(1)
                .build();
        // The ad loader is created against the hosting activity.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        // initListeners runs before the load so that the listener passed in is non-null. Each call
        // replaces both listener objects.
        initListeners();
        ttAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }
    private void showRewardVideoAd() {
        // A null field means no load callback has delivered an ad yet.
        if(mTTRewardVideoAd == null) {
            Log.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            Toast.makeText(context, "请先加载广告或等待广告加载完毕后再调用show方法", Toast.LENGTH_SHORT).show();
            return;
        }
        // The interaction listener is attached before showing so that the show and close events
        // reach it.
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        mTTRewardVideoAd.showRewardVideoAd(getActivity());
        try {
            // The eCPM text is divided by 1000 and rounded to two decimals. For example, "1500"
            // gives 1.5, then Math.round(150.0) = 150, then 150 / 100 = 1.5. A parse failure or
            // any other exception from these calls is shown by the catch block instead.
            MediationAdEcpmInfo bestEcpm = mTTRewardVideoAd.getMediationManager().getShowEcpm();
            if (bestEcpm != null) {
                float ecpm = Float.parseFloat(bestEcpm.getEcpm())/1000;
                float data = Math.round(ecpm*100);
                ecpm =  data / 100;
                Toast.makeText(context, "价格："+ ecpm, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "获取价格失败："+ e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    private void initListeners() {
        // Two callbacks store the ad for showRewardVideoAd: onRewardVideoAdLoad and the cached
        // callback that receives the ad. onError and the no-argument cached callback only log and
        // toast.
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "reward load fail: errCode: "+code+", errMsg: "+message);
                Toast.makeText(context,
                        "reward load fail: errCode: "+code+", errMsg: "+message,
                        Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                Log.i(TAG, "reward load success");
                Toast.makeText(context, "reward load success", Toast.LENGTH_SHORT).show();
                mTTRewardVideoAd = rewardVideoAd;
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "reward cached success");
                Toast.makeText(context, "reward cached success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.i(TAG, "reward cached success 2");
                Toast.makeText(context, "reward cached success 2", Toast.LENGTH_SHORT).show();
                mTTRewardVideoAd = ttRewardVideoAd;
            }
        };
        // Each interaction callback only logs and shows a toast. The reward callbacks grant
        // nothing in this code.
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "reward show");
                Toast.makeText(context, "reward show", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "reward click");
                Toast.makeText(context, "reward click", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "reward close");
                Toast.makeText(context, "reward close", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "reward onVideoComplete");
                Toast.makeText(context, "reward onVideoComplete", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVideoError() {
                Log.i(TAG, "reward onVideoError");
                Toast.makeText(context, "reward onVideoError", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode,String errorMsg) {
                Log.i(TAG, "reward onRewardVerify");
                Toast.makeText(context, "reward onRewardVerify", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {
                Log.i(TAG, "reward onRewardArrived");
                Toast.makeText(context, "reward onRewardArrived", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "reward onSkippedVideo");
                Toast.makeText(context, "reward onSkippedVideo", Toast.LENGTH_SHORT).show();
            }
        };
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks are needed because no ad may have loaded, and a loaded ad may have no
        // mediation manager.
        if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
            mTTRewardVideoAd.getMediationManager().destroy();
        }
    }
    /**
     * Rows come from the static replys list, with each row's id equal to its position. getView
     * inflates a new row on every call without reusing convertView and prefixes each reply with
     * "回复:".
     */
    class MyBaseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return replys.size();
        }

        @Override
        public Object getItem(int position) {
            return replys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.userreply_item, null);
            try {
                TextView text = view.findViewById(R.id.text);
                text.setText("回复:" + replys.get(position));
            }catch (Exception e){
                Toast.makeText(context, "已经滑到尽头啦", Toast.LENGTH_SHORT).show();
            }
            return view;
        }
    }
}
