package lib.image.filter;

public class StringSetting extends Setting {
	private String value;
	private String defaultValue;

	public StringSetting(String name, String defaultValue) {
		super(name);
		this.defaultValue = defaultValue;
		this.value = defaultValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void reset() {
		this.value = defaultValue;
	}

	@Override
	public boolean isChanged() {
		// A null value is changed only from a non-null default, and a non-null value with a null
		// default counts as changed.
		return value == null ? defaultValue != null : !value.equals(defaultValue);
	}

}
