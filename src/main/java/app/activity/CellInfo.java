package app.activity;

/**
 * 그리드 표시하기 위한 구조체
 * 
 */
class CellInfo
{
	/**
	 * Holds one item with its label text and measurements, which NumberGridView.setItems fills in.
	 */
	public SettingItem item;		//관련된 액션 항목
	public String itemName;
	public int labelResId;			//라벨 문자열 리소스 ID
	public String labelText;		//라벨 텍스트
	public float labelWidth;
	public float textSize, textDescent;
	
	public CellInfo(String itemName, int labelResId, SettingItem item)
	{
		this.itemName = itemName;
		this.labelResId = labelResId;
		this.item = item;
	}
}
