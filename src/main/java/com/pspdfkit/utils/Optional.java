package com.pspdfkit.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.Callable;

/**
 * Optional backed by an RxJava {@link Observable}, similar to java.util.Optional of Java 8.
 * Most methods block on the underlying observable.
 */
public class Optional<T> {

    /**
     * Holds at most one element, since instances come only from Observable.empty() or
     * Observable.just().
     */
    private final Observable<T> observable;

    /**
     * Creates an empty Optional.
     */
    @NonNull
    public static <U> Optional<U> empty() {
        return new Optional<>(Observable.empty());
    }

    /**
     * Creates an Optional that contains the given element.
     *
     * @param data value or null. null causes a {@link NullPointerException}; only non null
     *             values are put inside
     */
    @NonNull
    public static <U> Optional<U> of(@Nullable U data) {
        if (data == null) {
            throw new NullPointerException();
        }

        return new Optional<>(Observable.just(data));
    }

    /**
     * Creates an Optional that contains the given element, or an empty optional if it is null.
     *
     * @param data value or null
     */
    @NonNull
    public static <U> Optional<U> ofNullable(@Nullable U data) {
        return data == null ? empty() : of(data);
    }

    private Optional(Observable<T> obs) {
        observable = obs;
    }


    public boolean isPresent() {
        // Blocks until the observable completes. With just/empty sources this returns at once.
        return !(observable.isEmpty().blockingGet());
    }

    /**
     * If {@link #isPresent()} is true, the consumer is called with its value
     */
    public void ifPresent(@NonNull Consumer<? super T> action) {
        // The action is checked for null only when a value exists, so a null action on an empty
        // Optional is silently ignored.
        if (isPresent()) {
            Objects.requireNonNull(action);
            observable.subscribe(action);
        }
    }

    /**
     * Returns the contained value; fails if this Optional is empty.
     */
    public T get() {
        // On an empty Optional RxJava throws NoSuchElementException.
        return observable.blockingSingle();
    }

    /**
     * Returns the contained value, or {@code other} if this Optional is empty.
     */
    public T orElse(T other) {
        // RxJava rejects a null default in defaultIfEmpty, so orElse(null) throws
        // NullPointerException even when a value is present.
        return observable.defaultIfEmpty(other).blockingSingle();
    }

    /**
     * If {@link #isPresent()} is true, returns {@link #get()}, otherwise the result returned by
     * the callable.
     */
    public T orElseCall(@NonNull Callable<? extends T> other) throws Exception {
        // The observable is subscribed twice, once for isPresent and once for get. This works
        // because just/empty sources replay the same result.
        return isPresent() ? get() : other.call();
    }

    /**
     * If {@link #isPresent()} is true, returns {@link #get()} otherwise it throws the throwable
     * returned by the callable.
     */
    public <X extends Throwable> T orElseThrow(@NonNull Callable<? extends X> other)
            throws X, Exception {

        if (!isPresent()) {
            // If the callable returns null, the throw itself raises NullPointerException.
            throw other.call();
        } else {
            return get();
        }
    }

    /**
     * Filters the observable by using the predicate that is given. If no element satisfies the
     * predicate, the resulting Optional is empty.
     */
    @Nullable
    public Optional<T> filter(@NonNull final Function<? super T, Boolean> predicate) {
        Objects.requireNonNull(predicate);
        // The null default in blockingFirst turns "no element passed" into an empty Optional
        // through ofNullable.
        return Optional.ofNullable(
                observable.filter(
                        new Predicate<T>() {
                            @Override
                            public boolean test(
                                    @io.reactivex.annotations.NonNull final T input)
                                    throws Exception {
                                // The Boolean is unboxed, so a predicate that returns null throws
                                // NullPointerException.
                                return predicate.apply(input);
                            }
                        }).blockingFirst(null));
    }

    /**
     * Maps the value inside the Optional with the mapper and returns another Optional, which is
     * empty if this Optional is empty.
     */
    @Nullable
    public <U> Optional<U> map(@NonNull final Function<? super T, ? extends U> mapper) {
        Objects.requireNonNull(mapper);
        return Optional.ofNullable(
                observable.map(
                        new Function<T, U>() {
                            @Override
                            public U apply(@io.reactivex.annotations.NonNull final T input)
                                    throws Exception {
                                return mapper.apply(input);
                            }
                        }).blockingFirst(null));
    }

    public <U> Optional<U> flatMap(
            @NonNull final Function<? super T, Optional<U>> mapper) {

        Objects.requireNonNull(mapper);
        return observable
                .flatMap(
                        new Function<T, ObservableSource<? extends Optional<U>>>() {
                            @Override
                            public ObservableSource<? extends Optional<U>> apply(
                                    @io.reactivex.annotations.NonNull final T input)
                                    throws Exception {
                                // A mapper that returns null fails here. The returned Optional is
                                // passed through unchanged rather than wrapped again.
                                return Observable.just(Objects.requireNonNull(mapper.apply(input)));
                            }
                        })
                .blockingSingle(Optional.<U>empty());
    }

    @NonNull
    public Observable<T> getObservable() {
        return observable;
    }

    public static final class Objects {

        @Nullable
        public static <T> T requireNonNull(@Nullable T obj) {
            if (obj == null) {
                throw new NullPointerException();
            } else {
                return obj;
            }
        }
    }
}
