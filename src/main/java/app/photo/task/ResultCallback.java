/*
 * Generic callback that receives one result value through accept.
 */
package app.photo.task;

public interface ResultCallback<T> {
    void accept(T result);
}
