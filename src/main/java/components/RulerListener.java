package components;

/** The screen that shows a Ruler's measurement (the Ruler writes into it on each touch). */
public interface RulerListener {
}
