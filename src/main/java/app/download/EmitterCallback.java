package app.download;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

/** Passes the end of a conversion on to the segment download's emitter. */
public final class EmitterCallback implements Action, Consumer<Throwable> {
    public final ObservableEmitter emitter;

    public EmitterCallback(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void run() {
        emitter.onComplete();
    }

    @Override
    public void accept(Throwable error) {
        emitter.onError(error);
    }
}
