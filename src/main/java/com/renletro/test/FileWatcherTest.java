/*
 * Watches a drive root and its whole subtree with a JDK WatchService and prints every create,
 * modify and delete event. main registers the directory, then starts two daemon threads.
 * WatchThread blocks on the service and prints events. PollThread only sleeps in a loop. main then
 * waits for console input. Both threads are daemons, so the process ends once that wait returns
 * and main finishes.
 */
package com.renletro.test;

import com.sun.nio.file.ExtendedWatchEventModifier;

import console.ConsoleInput;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;

public class FileWatcherTest {

    /**
     * Checked in main so the threads are started only once per watcher instance.
     */
    private WatchThread watchThread;
    
    /**
     * Sleep time in milliseconds for each PollThread loop.
     */
    long pollInterval = 100;
    Map fileMap = new HashMap();
    /**
     * Creating the service can throw IOException, so the constructor declares it.
     */
    WatchService watchService = FileSystems.getDefault().newWatchService();

    FileWatcherTest() throws IOException {
        
    }

    public static void main(String[] args) throws IOException {
        FileWatcherTest watcher = new FileWatcherTest();
        final File watchFile = new File("E:\\");

        Path dirPath = Paths.get(watchFile.getAbsolutePath());
        // FILE_TREE is a JDK-specific modifier that extends the registration to every nested
        // directory, so event contexts can be nested relative paths.
        dirPath.register(watcher.watchService,
                new WatchEvent.Kind[] { StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE,
                        StandardWatchEventKinds.ENTRY_MODIFY },
                ExtendedWatchEventModifier.FILE_TREE);

        if (watcher.watchThread == null) {
            // WatchThread and PollThread are inner classes that read watchService and pollInterval
            // from the enclosing instance, so they are created through watcher.new.
            watcher.watchThread = watcher.new WatchThread();
            watcher.watchThread.start();
            watcher.new PollThread().start();
        }
        
        // Blocks until the console input ends the wait. main then returns, and the daemon threads
        // no longer keep the JVM alive.
        ConsoleInput.waitForInput("请按回车键退出", "quit");
    }

    private class PollThread extends Thread {

        public PollThread() {
            // Daemon, so this thread never prevents the JVM from exiting.
            setDaemon(true);
        }

        @Override
        public void run() {
            // The loop has no exit condition. An interrupt is printed and the sleeping resumes.
            while (true) {
                try {
                    Thread.sleep(pollInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class WatchThread extends Thread {

        public WatchThread() {
            // Daemon, like PollThread, so the thread ends with the JVM.
            setDaemon(true);
        }

        /**
         * Only the three registered kinds are printed. An OVERFLOW event matches none of the
         * branches and produces no output. A count above 1 means the same event was repeated.
         */
        private void handleNotification(WatchEvent e) {
            if (e.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                System.out.println("New file added:" + e.context() + "|" + e.count());
            } else if (e.kind() == StandardWatchEventKinds.ENTRY_MODIFY) {
                System.out.println("File modified:" + e.context() + "|" + e.count());
            } else if (e.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                System.out.println("File deleted:" + e.context() + "|" + e.count());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            while (true) {
                try {
                    // take blocks until some registered key has pending events.
                    WatchKey key = watchService.take();
                    for (WatchEvent e : key.pollEvents()) {
                        handleNotification(e);
                    }

                    // reset re-arms the key so further events are queued for it. False means the
                    // key is no longer valid, and the thread stops.
                    boolean valid = key.reset();
                    if (!valid) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
