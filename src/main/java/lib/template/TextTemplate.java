package lib.template;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * テンプレート展開を行う.
 */
public class TextTemplate {
	//テンプレートデータ
	private final String text;
	//表現式
	private final Pattern placeholderPattern;
	//プレースホルダを置換するための値
	private final HashMap values = new HashMap();

	/**
	 * コンストラクタ
	 * @param text テンプレートのコンテンツ
	 */
	public TextTemplate(String text) {
		this.text = text;

		//表現式を取得
		placeholderPattern = Pattern.compile("\\{\\#(.+?)(\\[(\\d+)\\,(\\d+)\\])*\\#\\}");
	}

	/**
	 * プレースホルダを置換する.
	 * @return 置換したコンテンツ
	 */
	public String render() {
		// Placeholders look like {#name#} or {#name[start,end]#}. If several ranges are written,
		// groups 3 and 4 hold only the last one.
		Matcher matcher = placeholderPattern.matcher(this.text);
		int startPos = 0;
		StringBuilder builder = new StringBuilder();

		while (matcher.find()) {
			// A key that was never set, or was set to null, makes the placeholder vanish from the
			// output.
			String replacement = (String)values.get(matcher.group(1));

			//プレースホルダまでの文字列を追加
			builder.append(text.substring(startPos, matcher.start()));

			if (replacement != null) {
				//範囲指定を取得
				String sub1 = matcher.group(3);
				String sub2 = matcher.group(4);

				if (sub1 != null && sub2 != null) {
					//文字列の長さを取得
					int len = replacement.length();

					//開始位置・終了位置を設定
					int pos1 = 0;
					try {
						// The pattern admits digits only, so parsing fails only on overflow, and
						// the bound then falls back to 0.
						pos1 = Integer.parseInt(sub1);
					} catch (Exception e) {
						e.printStackTrace();
					}

					int pos2 = 0;
					try {
						pos2 = Integer.parseInt(sub2);
					} catch (Exception e) {
						e.printStackTrace();
					}

					//範囲チェック
					pos1 = Math.max(pos1, 0); //0<=pos1
					pos2 = Math.max(pos2, 0); //0<=pos2
					pos1 = Math.min(pos1, len); //pos1<=len
					pos2 = Math.min(pos2, len); //pos2<=len

					if (pos2 < pos1) {
						//終了位置が開始位置を下回っていた場合
						pos2 = pos1;
					}

					// The end index is inclusive: "abcdef" with [1,3] gives "bcd", [4,99] clamps
					// to 6 and gives "ef", [3,1] gives "d". An empty value always yields "".
					if (pos2 < len) {
						//終了位置の文字を含める
						pos2++;
					}

					//指定範囲を文字列置換対象とする
					replacement = replacement.substring(pos1, pos2);
				}

				//置換する文字列を追加
				builder.append(replacement);
			}

			//開始位置を更新
			startPos = matcher.end();
		}

		//残りの部分を追加
		builder.append(text.substring(startPos, text.length()));

		return builder.toString();
	}

	/**
	 * プレースホルダを置換するための値を設定する.
	 * @param key キー
	 * @param value 値
	 */
	public void setValue(String key, String value) {
		values.put(key, value);
	}
}
