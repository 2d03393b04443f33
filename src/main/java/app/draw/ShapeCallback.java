/*
 * Callback that draws a shape with the given bounds and corner radius onto a DrawTarget.
 */
package app.draw;

import pdf.DrawTarget;

public interface ShapeCallback {
    void draw(DrawTarget image, float x, float y, float width, float height, float cornerRadius);
}
