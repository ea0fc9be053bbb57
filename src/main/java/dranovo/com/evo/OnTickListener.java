/*
 * Callback type with one no-argument method that implementers run when notified.
 */
package dranovo.com.evo;

public interface OnTickListener {
    void onTick();
}
