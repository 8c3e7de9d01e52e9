/*
 * Runs on the ReaderThread's thread, polling AudioInput every 50 ms. Once SignalAnalyzer reports a
 * non-negative level for a block, it collects blocks into a 55000-sample buffer. Collection ends
 * when measure returns a positive value or the buffer passes 52795 samples. The samples are then
 * decoded, and the frames go to the callback's onResponse.
 */
package com.newland.reader.impl;

class SampleLoop implements Runnable {
	final ReaderThread owner;

	SampleLoop(ReaderThread _this) {
		owner = _this;
	}

	@Override
	public void run() {
		int i = 0x0;
		int j = 0x0;
		short[] sType = new short[27500 * 2];
		short[] sTypeTmp;
		int nStart = 0x00;
		DecodeResult dr = new DecodeResult();

		while (owner.running) {
			try {
				Thread.sleep(50);
				sTypeTmp = owner.audioInput.read();
				if (sTypeTmp == null) {
					continue;
				}
				if (!owner.decoding) {
					dr = SignalAnalyzer.analyze(sTypeTmp, 0, sTypeTmp.length);
					i = dr.level;
					// Negative levels keep collection off; j tracks the level across blocks, and
					// nStart stays 0 on every branch.
					if (i < 0) {
						if (j < i) {
							j = i;
							nStart = 0;
						} else {
							if (i >= -3 && j < -50) {
								nStart = 0;
								System.out.println("Perheps DATA");
							}
							if (i >= -3) {
								j = 0;
								nStart = 0;
							} else {
								nStart = 0;
							}
						}
					} else {
						if (i > 200) {
							nStart = 0;
						}
						owner.frameDecoder.doNothing();
						owner.decoding = true;
					}
				}

				if (owner.decoding) {
					System.arraycopy(sTypeTmp, 0, sType, nStart, sTypeTmp.length);
					nStart += sTypeTmp.length;

					// keep collecting until the signal ends or the buffer is nearly full
					if (SignalAnalyzer.measure(sTypeTmp, 0, sTypeTmp.length) <= 0 && nStart <= 52795) {
						continue;
					}
					try {
						if (owner.frameDecoder.isDebugEnabled()) {
							System.out.printf("To decode %d samples\n", nStart);
						}
						// dr.start comes from the block that began collection, since dr is not
						// reanalysed while decoding.
						DecodedFrames dfr = SignalAnalyzer.decode(dr.start, sType, nStart);
						if (dfr != null) {
							owner.frameDecoder.onResponse(dfr);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Decoding is cleared even after an exception, so the next block is analysed
					// afresh.
					owner.decoding = false;
					nStart = 0;
				}

				continue;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		owner.running = false;
	}
}
