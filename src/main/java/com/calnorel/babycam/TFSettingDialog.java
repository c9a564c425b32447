/*
 * Shows a dialog that lets the user open the camera's TF card recordings, eject the card, or
 * format it. m_state selects which views show_view displays. Eject and format hand the request to
 * IPCam with this dialog as the listener, then lock the dialog in a busy view until on_result
 * reports the outcome. Every outcome text is followed by a dismiss two seconds later, except a
 * refused playback, which returns to the three choices after two seconds. The view fields are
 * assigned in onCreate, so show_view, hide_all and show_error rely on onCreate having run first.
 */
package com.calnorel.babycam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnorel.babycam.function.RecordActivity;
import com.calnorel.babycam.mainframe.CamListActivity;
import com.sosocam.ipcam.IPCam;

/**
 * One on_result serves both the unplug and the format request; m_state is what tells the two
 * apart.
 */
public class TFSettingDialog extends AlertDialog
    implements IPCam.unplug_tf_listener, IPCam.format_tf_listener
{    
    /**
     * WAIT_CHOICE shows the three action rows, while EJECT and FORMAT show the running animation
     * and a progress prompt until on_result arrives.
     */
    private enum STATE {
        WAIT_CHOICE, EJECT, FORMAT
    }
    
    private IPCam m_ipcam;
    private CamListActivity m_parent;
    
    private ImageView m_imageview_running;
    private AnimationDrawable m_animation_running;
    private TextView m_textview_prompt;
    private LinearLayout m_layout_playback;
    private LinearLayout m_layout_eject;
    private LinearLayout m_layout_format;
    private Button m_button_playback;
    private Button m_button_eject;
    private Button m_button_format;
    
    private STATE m_state;
        
    /**
     * The layout is only inflated and attached here; its child views are looked up in onCreate,
     * which runs when the dialog is first shown.
     */
    public TFSettingDialog(CamListActivity parent, IPCam ipcam) {
        super(parent);
        
        m_parent = parent;
        m_ipcam = ipcam;
        
        setTitle("");
        LayoutInflater inflater = (LayoutInflater)parent.getSystemService( 
                Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate( R.layout.dialog_tf_setting, null, false );
        setView(view);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        m_imageview_running = (ImageView)findViewById(R.id.imageview_running);
        m_imageview_running.setImageResource(R.drawable.animation_connect);
        // The cast requires animation_connect to be an animation-list drawable, or it throws
        // ClassCastException.
        m_animation_running = (AnimationDrawable)m_imageview_running.getDrawable();
        m_textview_prompt= (TextView)findViewById(R.id.textview_prompt);
        m_layout_playback = (LinearLayout)findViewById(R.id.layout_playback);
        m_button_playback = (Button)findViewById(R.id.button_playback);
        m_button_playback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Playback needs a connected camera whose card status is neither ERROR nor NONE;
                // otherwise the error text replaces the choices for two seconds and then they come
                // back.
                if (m_ipcam.status() == IPCam.CONN_STATUS.CONNECTED && 
                    m_ipcam.tf_status() != IPCam.TF_STATUS.ERROR &&
                    m_ipcam.tf_status() != IPCam.TF_STATUS.NONE)
                {
                    Intent intent = new Intent(m_parent, RecordActivity.class);
                    intent.putExtra("id", m_ipcam.camera_id());
                    intent.putExtra("record", 0);
                    m_parent.startActivity(intent);
                    try {
                        dismiss();
                    } catch (Exception e) {}
                } else {
                    show_error(R.string.cant_access_tf);
                    delay_show_view();
                }
            }
        });
        m_layout_eject = (LinearLayout)findViewById(R.id.layout_eject);
        m_button_eject = (Button)findViewById(R.id.button_eject);
        m_button_eject.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A code other than NO_ERROR means the request was refused at once, so the failure
                // text is shown and the dialog closes after two seconds without entering EJECT.
                if (IPCam.ERROR.NO_ERROR != m_ipcam.unplug_tf(TFSettingDialog.this)) {
                    show_error(R.string.ejecting_tf_failed);
                    delay_dismiss();
                } else {
                    // Back key and outside touches stay disabled until on_result turns them on
                    // again, so the busy view cannot be dismissed mid-operation.
                    cancelable(false);
                    m_state = STATE.EJECT;
                    show_view();
                }
            }
        });
        m_layout_format = (LinearLayout)findViewById(R.id.layout_format);
        m_button_format = (Button)findViewById(R.id.button_format);
        m_button_format.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (IPCam.ERROR.NO_ERROR != m_ipcam.format_tf(TFSettingDialog.this)) {
                    show_error(R.string.formating_tf_failed);
                    delay_dismiss();
                } else {
                    cancelable(false);
                    m_state = STATE.FORMAT;
                    show_view();
                }
            }
        });
        m_state = STATE.WAIT_CHOICE;
        show_view();
    }
    
    @Override
    public void on_result(IPCam ipcam, IPCam.ERROR error_code) {
        cancelable(true);
        
        if (error_code == IPCam.ERROR.NO_ERROR) {
            if (m_state == STATE.EJECT) {
                show_error(R.string.ejecting_tf_ok);
            } else if (m_state == STATE.FORMAT) {
                show_error(R.string.formating_tf_ok);
            }
        } else {
            if (m_state == STATE.EJECT) {
                show_error(R.string.ejecting_tf_failed);
            } else if (m_state == STATE.FORMAT) {
                show_error(R.string.formating_tf_failed);
            }
        }        
        delay_dismiss();
    }
    
    /**
     * Controls both the back key and touches outside the window together.
     */
    private void cancelable(boolean ok) {
        setCancelable(ok);
        setCanceledOnTouchOutside(ok);
    }
    
    /**
     * Stops the animation as well, so it does not keep running while its image is hidden.
     */
    private void hide_all() {
        m_animation_running.stop();
        m_imageview_running.setVisibility(View.GONE);
        m_textview_prompt.setVisibility(View.GONE);
        m_layout_playback.setVisibility(View.GONE);
        m_layout_eject.setVisibility(View.GONE);
        m_layout_format.setVisibility(View.GONE);
    }
    
    /**
     * Starts from hide_all, so views left from the previous state never stay on screen.
     */
    private void show_view() {
        hide_all();
        switch (m_state) {
        case WAIT_CHOICE:
            m_layout_playback.setVisibility(View.VISIBLE);
            m_layout_eject.setVisibility(View.VISIBLE);
            m_layout_format.setVisibility(View.VISIBLE);
            break;
        case EJECT:
            m_animation_running.start();
            m_imageview_running.setVisibility(View.VISIBLE);
            m_textview_prompt.setText(R.string.ejecting_tf);
            m_textview_prompt.setVisibility(View.VISIBLE);
            break;
        case FORMAT:
            m_animation_running.start();
            m_imageview_running.setVisibility(View.VISIBLE);
            m_textview_prompt.setText(R.string.formating_tf);
            m_textview_prompt.setVisibility(View.VISIBLE);
            break;
        }
    }
    
    /**
     * The Handler binds to the calling thread's looper, which here is the UI thread of the click.
     * uptimeMillis plus 2000 means about two seconds of uptime, and that clock does not advance
     * during deep sleep.
     */
    private void delay_show_view() {
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                show_view();
            }
        };
        Handler handler = new Handler();
        long target = SystemClock.uptimeMillis() + 2000L;
        handler.postAtTime(runnable, target);
    }
    
    /**
     * Uses the same prompt view as the progress text, after clearing every other view.
     */
    private void show_error(int resource_id) {
        hide_all();
        m_textview_prompt.setText(resource_id);
        m_textview_prompt.setVisibility(View.VISIBLE);
    }
    
    /**
     * Exceptions from the delayed dismiss are discarded.
     */
    private void delay_dismiss() {
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                    dismiss();
                } catch (Exception e) {}
            }
        };
        Handler handler = new Handler();
        long target = SystemClock.uptimeMillis() + 2000L;
        handler.postAtTime(runnable, target);
    }
}
