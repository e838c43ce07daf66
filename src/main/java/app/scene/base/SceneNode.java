package app.scene.base;

/** An entry of the scene cache (SceneCacheBase's children). */
public class SceneNode {
}
