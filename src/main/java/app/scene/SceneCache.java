/*
 * Provides the single scene cache, creating it on the first call and storing it in the base
 * class's static instance field.
 */
package app.scene;

import app.scene.base.SceneCacheBase;

public final class SceneCache extends SceneCacheBase {
	
	protected SceneCache() {
		super();
	}

	public static SceneCache getInstance() {
		if (SceneCacheBase.instance == null) {
			SceneCacheBase.instance = new SceneCache();
		}
		return (SceneCache) SceneCacheBase.instance;
	}
}
