// Stand-in for NeoForge's FMLClientSetupEvent (plain working replacement): collects enqueued work.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
  private final List<Runnable> work = new ArrayList<>();

  public CompletableFuture<Void> enqueueWork(Runnable task) {
    work.add(task);
    // The future is already complete before the task runs; NeoForge completes it only after the
    // enqueued work has run.
    return CompletableFuture.completedFuture(null);
  }

  /** Runs the enqueued work in order (the loader calls this on the main thread). */
  public void runWork() {
    for (Runnable task : work) task.run();
    work.clear();
  }
}
