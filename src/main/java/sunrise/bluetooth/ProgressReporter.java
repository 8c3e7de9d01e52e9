/*
 * Turns driver step numbers into percentage progress messages, posted to the reader's handler with
 * code 20000002.
 */
package sunrise.bluetooth;

import com.renletro.reader.ProgressListener;

final class ProgressReporter implements ProgressListener {
	private SRBluetoothCardReader reader;

	ProgressReporter(SRBluetoothCardReader reader) {
		this.reader = reader;
	}

	// 推送进度
	@Override
	public final void onProgress(int step) {
		// Only a step above the last recorded one is handled, so repeated or backward steps are
		// dropped. readCard resets progress to 0.
		if (step > this.reader.progress) {
			this.reader.progress = step;

			// For example, step 14 after step 12 sends 60. Steps below 10 update progress without
			// sending anything, and steps above 16 fall into the >= 15 branch and send 80.
			if (step == 16)
				this.reader.sendMessage(20000002, 95);
			else if (step >= 15) {
				this.reader.sendMessage(20000002, 80);
			} else if (step >= 14) {
				this.reader.sendMessage(20000002, 60);
			} else if (step >= 13) {
				this.reader.sendMessage(20000002, 50);
			} else if (step >= 12) {
				this.reader.sendMessage(20000002, 40);
			} else if (step >= 11) {
				this.reader.sendMessage(20000002, 30);
			} else if (step >= 10)
				this.reader.sendMessage(20000002, 10);
		}
	}
}
