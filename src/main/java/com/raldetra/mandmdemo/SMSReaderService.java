package com.raldetra.mandmdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Reads incoming SMS while a registration waits for its code: a text that carries the code
 * RegisterActivity sent completes the registration as Get_Verfication_Code does, and opens Flash.
 */
public class SMSReaderService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()))
			return;
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null)
			return;
		// the parts of one long text arrive together
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message != null && message.getMessageBody() != null)
				body.append(message.getMessageBody());
		}

		MySQLiteHelper db = new MySQLiteHelper(context);
		db.open();
		String regStoredCode = db.getRegCode();
		String status = db.getRegStatus();
		if (regStoredCode != null && regStoredCode.length() > 0 && !"SUCCESS".equalsIgnoreCase(status)
				&& body.toString().contains(regStoredCode)) {
			db.insertRegDetails(AppController.phoneNumber1, regStoredCode, "SUCCESS");
			Intent in = new Intent(context, Flash.class);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		}
		db.close();
	}

}
