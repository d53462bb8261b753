/*
 * Runs the native rendering loop and shares surface ownership with the thread on the other side of
 * activity.surfaceLock. Each resumed pass passes any new surface size to native, first handing
 * over the EGL context when isEnd is set. It then draws a frame under playLock at most once per
 * 16.67 ms, but only after a first size change. Debug builds also sample memory and post a text
 * line, and web view invalidations are posted when requested. While paused the thread sleeps in
 * 60-second steps. run is synchronized, so a second call on the same instance waits for the first.
 */
package net.pelvitec.sevenfw;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Drives the native scene on its own thread for as long as activity.drawThreadRequested is true.
 * When the surface changes it hands the EGL context back to the surface owner. On exit it either
 * finishes the activity or pauses the native scene.
 */
class RenderLoop implements Runnable {
    final sevenActivity activity;
    final Context context;

    RenderLoop(sevenActivity sa, Context ctx) { activity = sa; context = ctx; }

    @Override
    @TargetApi(16)
    public synchronized void run() {
        // Stays false until a surface size has reached native; frames are drawn only after that.
        boolean isSizeChange = false;
        // true while the surface still has to be handed over before the next surface change
        boolean isEnd = true;

        Logger.logInfo("sevenActivity", "checkFlow_startDrawableThread:run()_start");

        // All these times are System.nanoTime values: mem_time_start marks the last log append,
        // mem_time the last memory sample and real_wait_time the last frame slot.
        long current_time = System.nanoTime();
        long mem_time_start = current_time;
        long mem_time = current_time;
        // Unlike the nanosecond values, this is in milliseconds: 60000 ms is one minute per pause
        // sleep.
        long pause_sleep_time = 60000;
        long real_wait_time = current_time;
        // One second in nanoseconds, used as the redraw throttle and, times 20, as the memory
        // sampling interval before Jelly Bean.
        long real_waiting_time = 1000000000;
        // Five seconds in nanoseconds between memory samples on Jelly Bean and later.
        long memory_id_wait = 5000000000L;
        // frame interval for about 60 fps, in nanoseconds
        long draw_time_limit = 16666666L;


        // The scene is resumed once before looping; the matching pause or finish runs after the
        // loop ends.
        sevenActivity.nativeSceneOnResume();
        // The flag is checked only at the top of a pass, so clearing it takes effect after the
        // current pass, or after a pause sleep of up to 60 s unless the thread is interrupted.
        while (activity.drawThreadRequested) {
            if(sevenActivity.resumed){
                if (activity.surfaceReady) {
                    if (isEnd) {
                        synchronized (activity.surfaceLock) {
                            // Releases the EGL context from this thread so the surface owner can
                            // make it current, then wakes that waiter and waits for it to notify
                            // back.
                            sevenActivity.nativeReleaseEglCurrentContext();
                            activity.surfaceLock.notify();
                            // Clears any pending interrupt first, so wait() is not ended at once
                            // by an earlier interrupt.
                            Thread.interrupted();
                            try {
                                // The wait ends on notify or interrupt; an exception is only
                                // printed and the loop goes on.
                                activity.surfaceLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs each time surfaceReady is seen, whether or not a hand-over just
                    // happened.
                    sevenActivity.nativeSceneNotifySurfaceChanged(activity.surfaceWidth, activity.surfaceHeight,context);
                    // Clearing surfaceReady means each surface change is handled once; isEnd set
                    // to true re-arms the hand-over for the next one.
                    activity.surfaceReady = false;
                    isSizeChange = true;
                    isEnd = true;
                }

                current_time = System.nanoTime();

                // A frame slot opens once more than draw_time_limit has passed since the last;
                // e.g. with real_wait_time at 0, a pass at 10 ms skips and a pass at 17 ms draws.
                // real_wait_time advances even when no size has arrived yet.
                if(current_time > real_wait_time+draw_time_limit){
                    if (isSizeChange) {
                        synchronized (activity.playLock) {
                            // playLock keeps this draw from overlapping other holders of the same
                            // lock.
                            sevenActivity.nativeOnDrawFrame(context);
                        }
                    }

                   real_wait_time = current_time;
                }

                // Memory sampling runs only when Debug.DEBUG and Debug.enabled are both true.
                if (Debug.DEBUG && Debug.enabled) {
                    current_time = System.nanoTime();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Every 5 s this forces a GC, finds this package's pid among the running
                        // processes and reads its total PSS.
                        if (current_time > mem_time + memory_id_wait) {
                            System.gc();
                            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            StringBuilder stringBuilder = new StringBuilder();
                            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                            android.os.Debug.MemoryInfo[] memInfos;
                            List<ActivityManager.RunningAppProcessInfo> procList;
                            procList = mActivityManager.getRunningAppProcesses();
                            // Only one pid is queried; if no process matches the package name it
                            // stays 0.
                            int pids[] = new int[1];
                            if (procList != null) {
                                for (ActivityManager.RunningAppProcessInfo info : procList) {
                                    String name = activity.getPackageName();
                                    if (name.equals(info.processName)) {
                                        pids[0] = info.pid;
                                        break;
                                    }
                                }
                            }
                            long processMem = 0;
                            memInfos = mActivityManager.getProcessMemoryInfo(pids);
                            if (memInfos != null) {
                                for (android.os.Debug.MemoryInfo memInfo : memInfos) {
                                    processMem = memInfo.getTotalPss();
                                }
                            }
                            mActivityManager.getMemoryInfo(memoryInfo);
                            // PSS is in KB, so /1024 gives MB, and floor(x * 100) / 100 truncates
                            // to two decimals, e.g. 123456 KB gives 120.56.
                            stringBuilder.append("[use:").append(Math.floor(processMem / 1024f * 100) / 100.);
                            stringBuilder.append("]");
                            // availMem is in bytes, so it is divided twice by 1024 for MB;
                            // totalMem below uses integer division and drops the fraction.
                            stringBuilder.append(" [free:").append(Math.floor(memoryInfo.availMem / 1024f / 1024f * 100) / 100.);
                            stringBuilder.append("]");
                            stringBuilder.append(" [total:").append(memoryInfo.totalMem / 1024 / 1024);
                            stringBuilder.append("] MB");

                            String text = stringBuilder.toString();
                            // The text is posted through mainHandler because this loop runs on its
                            // own thread.
                            activity.mainHandler.post(new ShowLogTextTask(this,text));
                            mem_time = current_time;

                            // Besides being shown, the text is appended to the process log at most
                            // once per Debug.timeoutNanos.
                            if (current_time > mem_time_start + Debug.timeoutNanos) {
                                activity.appendProcessLog(text);
                                mem_time_start = current_time;
                            }
                        }
                    } else {
                        // totalMem exists only from Jelly Bean on, so here sampling runs every 20
                        // s and free memory is estimated from Debug.totalMemory minus the summed
                        // PSS.
                        if (current_time > mem_time + real_waiting_time * 20) {
                            System.gc();
                            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            StringBuilder stringBuilder = new StringBuilder();
                            android.os.Debug.MemoryInfo[] memInfos;
                            List<ActivityManager.RunningAppProcessInfo> procList;
                            procList = mActivityManager.getRunningAppProcesses();
                            int pids[] = null;
                            int index = -1;
                            if (procList != null) {
                                // pids holds every running process, and index records where this
                                // package's process sits so its PSS can be picked out of the same
                                // result.
                                pids = new int[procList.size()];
                                int position = 0;
                                for (ActivityManager.RunningAppProcessInfo info : procList) {
                                    pids[position] = info.pid;
                                    String name = activity.getPackageName();
                                    if (name.equals(info.processName)) {
                                        index = position;
                                    }
                                    position++;
                                }
                            }
                            long totalPss = 0;
                            long processMem = 0;
                            memInfos = pids != null ? mActivityManager.getProcessMemoryInfo(pids) : null;
                            if (memInfos != null) {
                                int position = 0;
                                for (android.os.Debug.MemoryInfo memInfo : memInfos) {
                                    totalPss += memInfo.getTotalPss();
                                    if (position == index) {
                                        processMem = memInfo.getTotalPss();
                                    }
                                    position++;
                                }
                            }
                            procList = mActivityManager.getRunningAppProcesses();
                            if (procList != null) {
                                pids = new int[procList.size()];
                                for (int i = 0; i < procList.size(); i++) {
                                    pids[i] = procList.get(i).pid;
                                }
                                memInfos = mActivityManager.getProcessMemoryInfo(pids);
                                if (memInfos != null) {
                                    for (android.os.Debug.MemoryInfo memInfo : memInfos) {
                                        totalPss += memInfo.getTotalPss();
                                    }
                                }
                            }
                            // Debug.totalMemory is handled as bytes here: /1024 gives KB to set
                            // against the KB PSS sum, and /1024/1024 gives the MB total below.
                            totalPss = (Debug.totalMemory / 1024) - totalPss;
                            stringBuilder.append("[use:").append(Math.floor(processMem / 1024f * 100) / 100.);
                            stringBuilder.append("]");
                            stringBuilder.append(" [free:").append(Math.floor(totalPss / 1024f * 100) / 100.);
                            stringBuilder.append("]");
                            stringBuilder.append(" [total:").append((Debug.totalMemory / 1024) / 1024);
                            stringBuilder.append("] MB");
                            String text = stringBuilder.toString();
                            activity.mainHandler.post(new ShowLogTextTask(this,text));
                            mem_time = current_time;

                            if (current_time > mem_time_start + Debug.timeoutNanos) {
                                activity.appendProcessLog(text);
                                mem_time_start = current_time;
                            }
                        }
                    }
                }

                // Web view redraws are posted at most once per second, timed by
                // activity.lastTime.
                if (activity.redrawRequested) {
                    current_time = System.nanoTime();
                    if (current_time > activity.lastTime + real_waiting_time) {
                        // Invalidations go to the main thread; the sub view is invalidated only
                        // when the web view is shared.
                        activity.mainHandler.post(new InvalidateMainTask(this));

                        if (SevenApplication.sharedWebView) {
                            activity.mainHandler.post(new InvalidateSubTask(this));
                        }
                        // lastTime advances only when a redraw is posted, so requests within the
                        // second are dropped, not queued.
                        activity.lastTime = current_time;
                    }
                }
                try {
                    // Apart from this zero sleep the resumed loop never blocks, so it polls
                    // continuously between frames.
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            } else {
                // An interrupt ends the pause sleep early so a resume or surface change is seen
                // sooner.
                try {
                    Logger.logInfo("sevenActivity", "pause sleep");
                    Thread.sleep(pause_sleep_time);
                } catch (InterruptedException ie) {
                    Logger.logInfo("sevenActivity", "Pause sleep interrupt");
                }
                if (activity.surfaceReady) {
                    // A surface change during pause is still handed over, but its size reaches
                    // native only after resume.
                    if (isEnd) {
                        synchronized (activity.surfaceLock) {
                            Logger.logInfo("sevenActivity", "pause update surface");
                            sevenActivity.nativeReleaseEglCurrentContext();
                            activity.surfaceLock.notify();
                            Thread.interrupted();
                            try {
                                activity.surfaceLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                        // After resume the still-set surfaceReady skips a second hand-over and
                        // only passes the new size to native.
                        isEnd = false;
                    }
                }
            }
        }
        // suspended decides the exit: finish native and the activity, or pause the scene and
        // release the EGL context for another thread.
        if (activity.suspended) {
            sevenActivity.nativeFinish();
            activity.finish();
        } else {
            sevenActivity.nativeSceneOnPause();
            sevenActivity.nativeReleaseEglCurrentContext();
        }
    }
}
