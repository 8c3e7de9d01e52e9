/*
 * Handles ID-card read results for PictureActivity. Message 30000003 carries an IdentityCard: its
 * trimmed fields are copied into the activity's identityCard, status is set to "4", and message 1
 * is sent to requestHandler. The readers are then shut down, the read count is reported and the
 * dialog is closed. Every other message is passed to handleReadMessage.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Handler;
import android.os.Message;

import com.evberia.custinforegist.ui.dialog.LoadingDialog;

import org.apache.commons.lang3.StringUtils;

import cn.com.ralvivan.model.IdentityCard;

final class IdCardReadHandler extends Handler
{
	private PictureActivity activity;

	IdCardReadHandler(PictureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		IdentityCard card;
		switch (msg.what)
		{
		case 30000003:
			card = (IdentityCard) msg.obj;
			// A null card skips the copy and the request, but the readers are still stopped and
			// successTimes is still incremented below.
			if (card != null)
			{
				activity.identityCard.setSerialNumber(StringUtils.trim(card.DN));
				activity.identityCard.setName(StringUtils.trim(card.name));
				activity.identityCard.setCardNumber(StringUtils.trim(card.number));
				activity.identityCard.setAddress(StringUtils.trim(card.address));
				activity.identityCard.setGender(StringUtils.trim(card.sex));
				activity.identityCard.setStatus("4");
				activity.requestHandler.obtainMessage(1).sendToTarget();
			}

			// The same five readers are stopped in PictureActivityHandler, so a new reader must be
			// added in both places.
			if (!activity.stopped)
			{
				activity.sunriseNfcReader.stopReading();
				activity.xinTongNfcHelper.disableNfc();
				activity.yiShuNfcReader.DisableSystemNFCMessage();
				activity.sanYuanNfcReader.stop();
				activity.kaerNfcReader.stop(activity);
			}
			
			activity.reportReadTimes();
			
			activity.successTimes++;
			LoadingDialog.dismissCurrent();
			break;

			default:
			activity.handleReadMessage(msg);
			break;
		}

	}
}
