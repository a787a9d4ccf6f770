/*
 * Factory that builds a TransportScheduler on request from four value providers. Each get() call
 * pulls the context, event store, scheduler config and clock from the providers and casts them. It
 * then passes them to provideScheduler, which delegates to TransportSchedulingModule.workScheduler
 * and rejects a null result with ProvidesChecks.checkNonNull. create is a static alternative to
 * the constructor.
 */
package alnolia;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public final class SchedulerFactory implements ProviderFactory {
  public final ValueProvider contextProvider;

  public final ValueProvider storeProvider;

  public final ValueProvider configProvider;

  public final ValueProvider clockProvider;

  public SchedulerFactory(
      ValueProvider contextProvider,
      ValueProvider storeProvider,
      ValueProvider configProvider,
      ValueProvider clockProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public TransportScheduler get() {
    // Each cast throws ClassCastException if a provider returns a value of another type.
    return provideScheduler((Context) contextProvider.get(), (TransportEventStore) storeProvider.get(),
        (SchedulerConfig) configProvider.get(), (TransportClock) clockProvider.get());
  }

  public static SchedulerFactory create(ValueProvider contextProvider,
      ValueProvider storeProvider, ValueProvider configProvider,
      ValueProvider clockProvider) {
    return new SchedulerFactory(contextProvider, storeProvider, configProvider, clockProvider);
  }

  public static TransportScheduler provideScheduler(Context context, TransportEventStore store,
      SchedulerConfig config, TransportClock clock) {
    // A null scheduler from workScheduler is turned into an error carrying this message.
    return (TransportScheduler) ProvidesChecks.checkNonNull(TransportSchedulingModule.workScheduler(context, store, config, clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
