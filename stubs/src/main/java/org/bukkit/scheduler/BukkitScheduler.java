package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's BukkitScheduler: repeating tasks run on the server's ticks, which the
 * stand-in server advances; asynchronous tasks run on a thread of their own.
 */
public class BukkitScheduler {
    private final List<Timer> timers = new ArrayList<>();
    private long currentTick;

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        timers.add(new Timer(task, currentTick + Math.max(1, delay), Math.max(1, period)));
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        new Thread(task, plugin.getName() + " async").start();
    }

    /** Runs the given number of ticks and every timer that falls due in them. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Timer timer : List.copyOf(timers)) {
                if (timer.next <= currentTick) {
                    timer.next += timer.period;
                    timer.task.run();
                }
            }
        }
    }

    private static final class Timer {
        private final Runnable task;
        private final long period;
        private long next;

        private Timer(Runnable task, long next, long period) {
            this.task = task;
            this.next = next;
            this.period = period;
        }
    }
}
