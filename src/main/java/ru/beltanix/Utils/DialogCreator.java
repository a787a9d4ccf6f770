/*
 * Shows one reusable dialog, in either a yes/no or an OK layout, with a message, and reports the
 * pressed button to an IDialogListener. The show methods only store the message and listener and
 * post a message to a Handler on the context's main looper. That handler builds the layout, wires
 * the buttons and shows the dialog, so the dialog is built on the main thread whichever thread
 * calls the show methods. The single Dialog is created lazily and reused, so a later show call
 * replaces the content and listener of an earlier one.
 */
package ru.beltanix.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.beltanix.SmartTransport.R;

public class DialogCreator {
	
	private static final int MESSAGE_YES_NO = 1;
	private static final int MESSAGE_OK = 2;
	
	private Dialog dialog;
	private Context context;
	private String message;
	private String title; 
	private IDialogListener listener;
	
	private Handler handler;
	private android.view.View.OnClickListener clickListner = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The listener is told which button was pressed before the dismiss. The dialog closes
			// even when no listener is set.
			if (listener != null) {
				if (v.getId() == dialogBtnNo) {
					listener.onDialogFinish(DialogButton.NO);
				}
				if (v.getId() == dialogBtnYes) {
					listener.onDialogFinish(DialogButton.YES);
				}
				if (v.getId() == dialogBtnOk) {
					listener.onDialogFinish(DialogButton.OK);
				}
			}
			getDialog().dismiss();
		}
	};
	
	/**
	 * Ids compared against the clicked view to choose the DialogButton.
	 */
	private int dialogBtnNo = R.id.dialog_btn_no;
	private int dialogBtnYes = R.id.dialog_btn_yes;
	private int dialogBtnOk = R.id.dialog_btn_ok;
	
	
	public DialogCreator(Context context) {
		if (context == null) 
			throw new IllegalArgumentException("The context value must not be null.");
			
		this.context = context;

		this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
            	// This fixed title replaces the app-name title that getDialog sets, each time a
            	// message is handled.
            	title = "\u0423\u043c\u043d\u044b\u0439 \u0442\u0440\u0430\u043d\u0441\u043f\u043e\u0440\u0442";
            	
                switch (msg.what) {
                case MESSAGE_YES_NO:

                	getDialog().setContentView(R.layout.util_dialog_yes_no_layout);
        			getDialog().setTitle(title);

        			TextView text = (TextView) getDialog().findViewById(R.id.dialogText);
        			text.setText(message);

        		    Button buttonNo = (Button) getDialog().findViewById(R.id.dialog_btn_no);
        		    Button buttonYes = (Button) getDialog().findViewById(R.id.dialog_btn_yes);
        		    
        		    buttonNo.setOnClickListener(clickListner);
        		    buttonYes.setOnClickListener(clickListner);
        			
        			getDialog().show();
                	
                	break;
                case MESSAGE_OK:

                	getDialog().setContentView(R.layout.util_dialog_ok_layout);
        			getDialog().setTitle(title);

        			TextView text2 = (TextView) getDialog().findViewById(R.id.dialogText);
        			text2.setText(message);

        		    Button buttonOk = (Button) getDialog().findViewById(R.id.dialog_btn_ok);
        		    
        		    buttonOk.setOnClickListener(clickListner);
        			
        			getDialog().show();
                	
                	break;
                }
                super.handleMessage(msg);
            }
        };
	}
	
	public void showYesNoDialog(String msg, IDialogListener listner) {
		// Message and listener are read only when the handler runs. If a second call comes before
		// then, both dialogs show the newer values.
		this.message = msg;
		this.listener = listner;
		handler.sendEmptyMessage(DialogCreator.MESSAGE_YES_NO);
	}

	public void showOkDialog(String msg, IDialogListener listner) {
		this.message = msg;
		this.listener = listner;
		handler.sendEmptyMessage(DialogCreator.MESSAGE_OK);
	}
	
	private Dialog getDialog() {
		// Built on first use, which happens in the handler on the main thread.
		if (dialog == null){ 
			dialog = new Dialog(this.context);
			title = context.getString(R.string.app_name);			
		}
		return dialog;
	}	
}
