/*
 * Worker thread that runs one identity-card read for a CardReaderDriver and leaves the outcome in
 * errorCode. It optionally prepares a key, then tries up to three times to open the card over the
 * reader channel. Next it connects to the server through ServerConnector and relays packets
 * between server and reader until the server sends a terminal command or a step fails. The outer
 * do/while(false) exists only so each failure can break straight to the finally block. That block
 * always wakes threads waiting on owner.lock, which then read getErrorCode.
 */
package com.renletro.reader;

import android.util.Log;

import com.evberia.custinforegist.activity.login.ActivateCallback;
import com.renletro.bluetooth.Reader;
import com.renletro.x.Packet;

final class ReaderTransThread extends Thread {

    private ReaderConnection channel;

    private ServerConnector serverClient;

    private CardReaderDriver owner;

    /**
     * -7 stays when the run ends before any other code is set, for example when owner.stopped is
     * already true or an exception is thrown early.
     */
    private int errorCode = -7;

    long deadline = -1;
    long baseTime = -1;

    public ReaderTransThread(final CardReaderDriver owner, final ReaderConnection channel, final ServerConnector serverClient) {
        super();
        this.owner = owner;
        this.setName("Reader-Trans");
        // The constructor reads the server info immediately, so setServerInfo must have been
        // called on serverClient first. baseTime takes the server's priority value.
        this.baseTime = serverClient.getServerInfo().getPriority();
        this.setDaemon(true);
        this.channel = channel;
        this.serverClient = serverClient;
    }

    // Computes the deadline once: baseTime + 150, or -1 while baseTime is unset
    static long getDeadline(final ReaderTransThread thread) {
        if (thread.deadline == -1) {
            if (thread.baseTime == -1) {
                thread.deadline = -1;
            } else {
                thread.deadline = thread.baseTime + 150;
            }
        }
        return thread.deadline;
    }

    final int getErrorCode() {
        return errorCode;
    }

    @Override
    public final void run() {
        Packet rsp = null;
        boolean cardOpen = false;

        try {
            do {
                if (this.owner.stopped) {
                    break;
                }

                // prepareKey runs only for the "china_telecom" account; for any other account
                // keyReady keeps whatever value the driver already holds.
                if (this.owner.managerInfo.getAccount() != null && this.owner.managerInfo.getAccount().equals("china_telecom")) {
                    this.owner.keyReady = this.owner.prepareKey();
                    Log.i("BTReaderDriver", "" + this.owner.keyReady);
                }

                this.owner.callback.onProgress(10);
                // 打开卡
                for (int i = 0; i < 3; ++i) {
                    // Open-card request with command byte -112 (0x90) and status 0, rebuilt on
                    // every attempt.
                    final Packet input = new Packet().setCommand((byte) -112).setStatus((byte) 0);

                    // With a prepared key, the open goes through cryptoReader.read_cmcc0 and its
                    // raw bytes are decoded into a fresh Packet; otherwise it is a plain channel
                    // transaction.
                    if (!this.owner.keyReady) {
                        rsp = channel.transact(input);
                    } else {
                        rsp = new Packet();
                        byte[] errorJson = this.owner.cryptoReader.read_cmcc0(channel);
                        rsp.decode(errorJson);
                    }

                    // An attempt fails on a null reply, a nonzero status, or a body that is null,
                    // empty or exactly two bytes long. For example, a status-0 reply with a 2-byte
                    // body still counts as a failure.
                    if (rsp == null || rsp.getStatus() != 0 || rsp.getBody() == null
                            || rsp.getBody().length == 0 || rsp.getBody().length == 2) {
                        if (rsp != null && rsp.encode().length > 0) {
                            String errorJson = new String(rsp.encode());
                            FileUtil.release();
                        } else {
                            Log.e("BTReaderDriver", "OPENID REUTN NULL");
                            FileUtil.release();
                        }

                        // Only the third failed attempt (i == 2) sets -8 and stops; the first two
                        // failures retry.
                        if ((i + 1) == 3) {
                            this.errorCode = -8;
                            Log.e("BTReaderDriver", "打开身份证: " + "失败");
                            FileUtil.release();

                            break;
                        }
                    } else {
                        cardOpen = true;
                        FileUtil.release();
                        Log.i("BTReaderDriver", "打开身份证: " + "成功");

                        break;
                    }
                }

                if (!cardOpen) {
                    break;
                }

                // connect returns 0 on success, a positive server error (mapped to -11), or a
                // negative local error (mapped to -9). A negative result also makes the
                // serverManager promote this server in its list before giving up.
                int result = this.serverClient.connect(this.owner.managerInfo);
                FileUtil.release();
                Log.i("BTReaderDriver", "connect sam result: " + result);

                if (result > 0) {
                    this.errorCode = -11;
                    break;
                } else {
                    if (result < 0) {
                        this.errorCode = -9;

                        this.owner.serverManager.promoteServer(this.serverClient.getServerInfo());
                        break;
                    } else {
                        // The first pass forwards the open-card reply to the server. After that,
                        // each server packet is either terminal (-14, -13, -12) or is relayed to
                        // the reader, and the reader's reply is sent back on the next pass.
                        do {
                            if (this.owner.stopped) {
                                break;
                            }

                            Log.i("BTReaderDriver", "STS");
                            rsp = this.serverClient.exchange(rsp);

                            Log.i("BTReaderDriver", "RFS");
                            Log.i("BTReaderDriver", "CMD:" + Integer.toHexString(rsp.getCommand() & 0xFF) + ",SAM resStatus:" + rsp.getStatus());

                            if (rsp == null || rsp.getStatus() != 0) {
                                this.errorCode = -5;

                                break;
                            } else {
                                // Command -14 gives the reader ID as hex of the body, reports
                                // progress 16, and hands the packet to handleCardData.
                                if (rsp.getCommand() == -14) {
                                    String readerId = ActivateCallback.toHexString(rsp.getBody(), rsp.getBody().length);
                                    this.owner.readerId = readerId;
                                    this.owner.callback.onProgress(16);

                                    if (rsp.getStatus() == 0) {
                                        FileUtil.release();
                                        CardReaderDriver.handleCardData(this.owner, rsp);
                                        this.errorCode = 0;
                                    } else {
                                        FileUtil.release();
                                        this.errorCode = -5;
                                    }

                                    break;
                                } else if (rsp.getCommand() == -13) {
                                    this.owner.callback.onProgress(16);

                                    if (rsp.getStatus() == 0) {
                                        FileUtil.release();
                                        this.owner.deviceAddress = new String(rsp.getBody(), "UTF-8");
                                        this.errorCode = 0;

                                        if (this.owner.keyReady && !this.owner.statusCode.equals("") &&
                                                !this.owner.statusCode.equalsIgnoreCase("X-SR")) {
                                            byte dataPacket[] = {11, 0x00, 0x00, 5, 0};

                                            channel.sendBytes(dataPacket);
                                        }
                                    } else {
                                        FileUtil.release();
                                        this.errorCode = -5;
                                    }

                                    break;
                                } else if (rsp.getCommand() == -12) {
                                    this.owner.callback.onProgress(16);

                                    if (rsp.getStatus() == 0) {
                                        FileUtil.release();
                                        CardReaderDriver.handleCardData(this.owner, rsp);
                                        this.errorCode = 0;
                                    } else {
                                        FileUtil.release();
                                        this.errorCode = -5;
                                    }

                                    break;
                                } else {
                                    // Without a key, each intermediate server packet is passed to
                                    // the reader, and a null or nonzero-status reply ends the run
                                    // with -6. With a key, the server packet itself is kept and is
                                    // rewritten only for commands 0xA4 and 0xA5 below.
                                    if (!this.owner.keyReady) {
                                        rsp = this.channel.transact(rsp);

                                        if (rsp == null || rsp.getStatus() != 0) {
                                            errorCode = -6;
                                            FileUtil.release();

                                            if (rsp != null) {
                                                String errorJson = ActivateCallback.toHexString(rsp.encode(), rsp.encode().length);
                                                FileUtil.release();
                                            }

                                            break;
                                        }
                                    }

                                    // For 0xA4 with a key, cryptoReader.read_cmcc2 processes the
                                    // encoded packet and its output replaces the packet contents
                                    // through decode.
                                    if (rsp.getCommand() == (byte) 0xA4) {
                                        if (this.owner.keyReady) {
                                            final byte[] errorJson = this.owner.cryptoReader.read_cmcc2(this.channel, rsp.encode());
                                            rsp.decode(errorJson);
                                        }

                                        if (0L > 0L) {
                                            Thread.sleep(0L);
                                        }
                                    }

                                    // Same as 0xA4 but through read_cmcc3.
                                    if (rsp.getCommand() == (byte) 0xA5) {
                                        if (this.owner.keyReady) {
                                            final byte[] s = this.owner.cryptoReader.read_cmcc3(this.channel, rsp.encode());
                                            rsp.decode(s);
                                        }

                                        if (0L > 0L) {
                                            Thread.sleep(0L);
                                        }
                                    }
                                }
                            }
                        } while (true);
                    }
                }

            } while (false);

        } catch (Exception e) {
            // An exception leaves errorCode at whatever value it last held.
            e.printStackTrace();
        } finally {
            // Runs on every exit path, so a caller waiting on owner.lock is always released.
            synchronized (owner.lock) {
                this.owner.lock.notifyAll();
            }
        }

    }
}
