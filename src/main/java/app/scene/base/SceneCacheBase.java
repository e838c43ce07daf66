/*
 * Base for the scene cache singleton: it keeps the shared instance slot and starts with empty
 * child, index and shared-child arrays.
 */
package app.scene.base;

public class SceneCacheBase {
	protected static SceneCacheBase instance;
    
    private SceneNode[] children;
    private int[] childIndexes;
    protected SceneNode[] sharedChildren;
    
	protected SceneCacheBase(){
		this.children = new SceneNode[0];
        this.childIndexes = new int[0];
        this.sharedChildren = new SceneNode[0];
	}
}
