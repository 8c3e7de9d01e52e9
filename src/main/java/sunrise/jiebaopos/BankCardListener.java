/*
 * Passes card-read results from a ResultListener-based reader to the owning JBPOSCardReader. Each
 * delivery path turns the card data into one "PAN:...,TRACK:..." string, hands it to the reader's
 * ijbposBankCardCallback, and then calls stopTransfer on the security service: onMagCard,
 * onCardInfo, and onFindingCard for type 258. onError also stops the transfer. onSelectApp instead
 * starts the PBOC flow by initialising PbocManager and posting message 2 to its handler. The
 * reader's TAG and callback are read on each call, so the callback must be set before any card
 * data arrives.
 */
package sunrise.jiebaopos;

import android.content.Intent;
import android.util.Log;

import com.renletro.callback.ResultListener;
import com.renletro.card.CardInfo;
import com.renletro.card.CardResultIntent;
import com.renletro.card.MagCardResult;
import com.renletro.emv.EmvInitState;
import com.renletro.log.Logger;
import com.renletro.card.PbocManager;
import com.renletro.card2.CpuCardReader;
import com.renletro.card2.ServiceManager2;
import com.renletro.language.LanguageUtils;

final class BankCardListener implements ResultListener {
		/**
		 * The owning reader, which supplies the log tag and the callback that receives card data.
		 */
		private JBPOSCardReader reader;
		
		BankCardListener(JBPOSCardReader reader) {
			this.reader = reader;
		}
		
		@Override
		public final void onError() {
			CpuCardReader securityService;
			try {
				// Any failure while fetching the service or stopping the transfer is only printed,
				// so onError never throws.
				securityService = ServiceManager2.getInstance().getSecurityService();
				securityService.stopTransfer();
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}
	
		@Override
		public final void onSelectApp() {
			EmvInitState initState = EmvInitState.getInstance();
			CpuCardReader securityService;
			PbocManager pbocManager = PbocManager.getInstance();
			try {
				securityService = ServiceManager2.getInstance().getSecurityService();
				// When retryCount is 258, the method throws into its own catch. Only a stack trace
				// results, and PBOC init and the handler message are skipped.
				if (initState.retryCount == 258) {
					throw new Exception(LanguageUtils.getInstance().pickText("磁条卡流程直接不需要走selectApplication接口，请直接联机",
							"The magnetic stripe card process does not need to take the selectApplication interface directly,Please go online"));
				}
				Logger.logInfo(securityService.getClass(), "selectApplication 1");
				// pbocManager was obtained before this static init ran, and its handler receives
				// message 2.
				PbocManager.init();
				pbocManager.getHandler().sendEmptyMessage(2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		@Override
		public final void onFindingCard(int cardType, Intent intent) {
			MagCardResult magCardResult;
			Log.d(reader.TAG, "onFindingCard:cardType = " + cardType);
			switch (cardType) {
				// For type 258, the intent is parsed as a MagCardResult, its data is delivered,
				// and then the transfer is stopped.
				case 258:
					magCardResult = new MagCardResult(intent);
					reader.ijbposBankCardCallback.getInfo("PAN:" + magCardResult.getPan() + ",TRACK:" + magCardResult.getTrack());
					Log.d(reader.TAG, "onFindingCard: card data delivered");
					try {
						CpuCardReader securityService = ServiceManager2.getInstance().getSecurityService();
						securityService.stopTransfer();
					} catch (Exception e) {
						e.printStackTrace();
					}
	
					return;
				// Type 260 is only logged; no data is delivered and the transfer is not stopped.
				// Any other type does nothing.
				case 260:
					Log.d(reader.TAG, "非接方式读卡");
					return;
				default:
			}
		}
	
		@Override
		public final void onMagCard(Intent intent) {
			CardResultIntent cardResult = new CardResultIntent(intent);
			// String concatenation turns a null PAN or track into the text "null".
			reader.ijbposBankCardCallback.getInfo("PAN:" + cardResult.getPan() + ",TRACK:" + cardResult.getTrack());
			Log.d(reader.TAG, "onMagCard: card data delivered");
	
			try {
				CpuCardReader securityService = ServiceManager2.getInstance().getSecurityService();
				securityService.stopTransfer();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	
		@Override
		public final void onCardInfo(Intent intent) {
			// This path matches onMagCard but parses the intent as CardInfo.
			CardInfo cardInfo = new CardInfo(intent);
			reader.ijbposBankCardCallback.getInfo("PAN:" + cardInfo.getPan() + ",TRACK:" + cardInfo.getTrack());
			Log.d(reader.TAG, "onCardInfo: card data delivered");
	
			try {
				CpuCardReader securityService = ServiceManager2.getInstance().getSecurityService();
				securityService.stopTransfer();
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}
	}
