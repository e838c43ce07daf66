package app.scene.base;

/** An entry of the scene cache; the first commit only declares arrays of it. */
public class SceneNode {
}
