package lib.image.filter;

/**
 * Named setting; each subclass keeps its own default and decides what counts as changed.
 */
public abstract class Setting
{
	/**
	 * The setting will reset to its initial state
	 */
	public abstract void reset();

	/**
	 * @return false if the setting still on its initial state, true otherwise.
	 */
	public abstract boolean isChanged();
	
	public String getName() {
		return name;
	}
	
	public Setting(String name)
	{
		this.name = name;
	}
	
	private String name;

}
