/*
 * Receives PosCardManager events for a ShengbenPosReader. A card detection is passed on to the
 * reader's IRegisterICCardLister, and errors and info events are only logged under the reader's
 * tag.
 */
package sunrise.pos;

import android.util.Log;

import com.pos.sdk.card.PosCardManager;

/**
 * POS硬卡读取器的事件监听。
 *
 */
final class PosCardEventListener implements PosCardManager.EventListener
{
	private ShengbenPosReader reader;

    PosCardEventListener(final ShengbenPosReader reader) {
        this.reader = reader;
    }

	@Override
	public final void onCardDetected(final PosCardManager cardManager, final int cardCategory)
	{
		Log.d(this.reader.TAG, "onCardDetected category=" + cardCategory);
		// setRegisterICCardLister must have been called before a card is detected, because the
		// field is used without a null check.
		this.reader.iRegisterICCardLister.onRegistered();
	}

	@Override
	public final void onError(final PosCardManager cardManager, final int what, final int extra)
	{
		Log.d(this.reader.TAG, "onError what= " + what + ", extra= " + extra);
	}

	@Override
	public final void onInfo(final PosCardManager cardManager, final int what, final int extra)
	{
		Log.d(this.reader.TAG, "onInfo what=" + what + ", extra= " + extra);
	}
}
