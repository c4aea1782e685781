/*
 * Replaces {#key#} and {#key[start,end]#} markers in the template text with values from setValue,
 * which must be called before render. render copies the text between matches in order; a marker
 * whose key has no value is dropped.
 */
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
		Matcher matcher = placeholderPattern.matcher(this.text);
		int startPos = 0;
		StringBuilder builder = new StringBuilder();

		while (matcher.find()) {
			// Group 1 is reluctant, so the key stops before any range or the closing #}.
			String replacement = (String)values.get(matcher.group(1));

			//プレースホルダまでの文字列を追加
			builder.append(text.substring(startPos, matcher.start()));

			if (replacement != null) {
				//範囲指定を取得
				String startText = matcher.group(3);
				String endText = matcher.group(4);

				if (startText != null && endText != null) {
					//文字列の長さを取得
					int len = replacement.length();

					//開始位置・終了位置を設定
					int start = 0;
					try {
						// The pattern admits only digits here, so parsing fails only beyond int
						// range, leaving the index at 0.
						start = Integer.parseInt(startText);
					} catch (Exception e) {
						e.printStackTrace();
					}

					int end = 0;
					try {
						end = Integer.parseInt(endText);
					} catch (Exception e) {
						e.printStackTrace();
					}

					//範囲チェック
					start = Math.max(start, 0); //0<=start
					end = Math.max(end, 0); //0<=end
					start = Math.min(start, len); //start<=len
					end = Math.min(end, len); //end<=len

					if (end < start) {
						//終了位置が開始位置を下回っていた場合
						end = start;
					}

					// End is inclusive: "abcdef" with [1,3] gives end 4 and "bcd"; an end at or
					// past the length takes the rest.
					if (end < len) {
						//終了位置の文字を含める
						end++;
					}

					//指定範囲を文字列置換対象とする
					replacement = replacement.substring(start, end);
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
