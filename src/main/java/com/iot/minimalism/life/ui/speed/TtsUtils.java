/*
 * Wraps the iFlytek SpeechSynthesizer in a process-wide singleton that speaks a given string.
 * speed() stores the text, recreates the synthesizer in init() and then applies settings in
 * setParam(). Speech starts in mTtsInitListener once the engine reports code 0, using the caller's
 * listener if one was set, or the built-in logging listener otherwise. Apart from that listener,
 * all state sits in static fields, so the last Context passed to getInstance and the last text
 * passed to speed are shared by every caller.
 */
package com.iot.minimalism.life.ui.speed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iot.minimalism.life.R;

public class TtsUtils {
    private static final String TAG = "TtsUtils";
    private static TtsUtils instance;
    /**
     * Online voice name, sent as voice_name only on the cloud branch of setParam.
     */
    private static String voicer = "vixy";
    private static SpeechSynthesizer mTts;

    private static Context mContext;
    /**
     * Compared in setParam; "cloud" selects the online engine along with the voice, speed, pitch
     * and volume settings.
     */
    private static String mEngineType = "cloud";
    private static RadioGroup mRadioGroup;
    private static String[] mCloudVoicersEntries;
    private static String[] mCloudVoicersValue;
    /**
     * Last buffering and playing percentages seen by the default listener; every progress log
     * prints both of them.
     */
    private static int mPercentForBuffering = 0;
    private static int mPercentForPlaying = 0;
    private static String mSpeedStr;
    private static SharedPreferences mSharedPreferences;

    /**
     * Text that onSpeakProgress wraps in a SpannableStringBuilder to mark the range being spoken.
     */
    static String texts = "";
    /**
     * Optional caller listener; when it is non-null it replaces mTtsListener for the synthesis
     * that the init listener starts.
     */
    private SynthesizerListener mSpeakListener;

    private TtsUtils() {
    }

    /**
     * The static context is overwritten on every call, even when the instance already exists, so
     * init() loads resources and preferences from the most recent caller's context.
     */
    public static TtsUtils getInstance(Context mContext) {
        TtsUtils.mContext = mContext;
        if (instance == null) {
            instance = new TtsUtils();
        }
        return instance;
    }

    private static Toast mToast;

    public static void stop() {
        if (null != mTts) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
    }

    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            // Code 0 means the engine initialised; any other code leaves the text unspoken, with
            // only this log line as a trace.
            if (code == 0) {
                if (mSpeakListener != null) {
                    mTts.startSpeaking(mSpeedStr, mSpeakListener);
                } else {
                    mTts.startSpeaking(mSpeedStr, mTtsListener);
                }
            }
        }
    };

    public void setSpeakListener(SynthesizerListener mSpeakListener) {
        this.mSpeakListener = mSpeakListener;
    }

    /**
     * Tears down any current synthesis and builds a new synthesizer; speech itself begins in
     * mTtsInitListener, not here.
     */
    public void speed(String mSpeedStr) {
        TtsUtils.mSpeedStr = mSpeedStr;
        // init() must run first because it creates mTts and loads mSharedPreferences, and setParam
        // dereferences both.
        init();
        setParam();
    }

    private static SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            showTip("开始播放");
        }

        @Override
        public void onSpeakPaused() {
            showTip("暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            showTip("继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            // 合成进度
            mPercentForBuffering = percent;
            // tts_toast_format receives the buffering percentage first and the playing percentage
            // second, for example 40 and then 10.
            showTip(String.format(mContext.getString(R.string.tts_toast_format), mPercentForBuffering,
                    mPercentForPlaying));
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            mPercentForPlaying = percent;
            showTip(String.format(mContext.getString(R.string.tts_toast_format), mPercentForBuffering,
                    mPercentForPlaying));
            SpannableStringBuilder style = new SpannableStringBuilder(texts);
            Log.e(TAG, "beginPos = " + beginPos + "  endPos = " + endPos);
            // beginPos and endPos index into texts, so setSpan throws if either lies outside its
            // length.
            style.setSpan(new BackgroundColorSpan(Color.RED), beginPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error means synthesis and playback finished normally; otherwise the SDK's
            // plain description is logged.
            if (error == null) {
                showTip("播放完成");
            } else if (error != null) {
                showTip(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Any previous synthesizer is stopped and destroyed before a new one is created, so only one
     * holds the engine connection; initialisation is reported to mTtsInitListener.
     */
    private void init() {
        if (null != mTts) {
            mTts.stopSpeaking();
            // 释放连接
            mTts.destroy();
        }
        // 实例化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
        // 云端发音人名称列表
        mCloudVoicersEntries = mContext.getResources().getStringArray(R.array.voicer_cloud_entries);
        mCloudVoicersValue = mContext.getResources().getStringArray(R.array.voicer_cloud_values);
        // These preferences hold speed, pitch, volume and stream as strings; setParam falls back
        // to defaults for missing keys.
        mSharedPreferences = mContext.getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
    }

    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);

            // 设置合成语速
            mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));
            // 设置合成音调
            mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
            // 设置合成音量
            mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));
        } else {
            mTts.setParameter("engine_type", "local");
            // 本地合成发音人为空
            mTts.setParameter("voice_name", "");
        }
        // 设置播放器音频流类型
        mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频格式和保存路径
        mTts.setParameter("audio_format", "pcm");
        // The output path is fixed, so every synthesis writes to the same file on external
        // storage.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    /**
     * 提示消息
     */
    private static void showTip(String msg) {
        // Logs at error level only; nothing appears on screen.
        Log.e(TAG, msg);
    }
}
