/*
 * Holds one chat session's settings and merges a JSON text into them through update, which returns
 * whether it counted a change. Null or blank text returns false with nothing changed; on a parse
 * error it returns false, keeping any fields already assigned.
 */
package cn.xiaoneng.chat;

import cn.xiaoneng.util.Logger;

import org.json.JSONObject;

public class SessionConfig 
{
	public String accountId = null;
	public String sessionId = null;
	public String serverKey = null;
	public String subServerKey = null;
	public String traceId = null;
	public JSONObject extras = new JSONObject();
	public JSONObject productInfo = null;
	public String source = "input";
	public int enableEvaluation = 0;
	public int score = 0;
	public int evaluable = 0;
	public int deviceType = 0;
	
	public boolean update(String text){
		boolean update = false;
		try{
			if(text!=null && text.trim().length()!=0){


				JSONObject json = new JSONObject(text);

				// A missing key reads as 0, so an update without "score" resets score to 0. Each
				// int field ends equal to the parsed value: before update turns true it is
				// assigned only when different, afterwards always.
				int enableevaluation = json.has("enableevaluation")?json.getInt("enableevaluation"):0;
				update = enableevaluation!= enableEvaluation;
				if(update)
					enableEvaluation = enableevaluation;

				int scoret =json.has("score")?json.getInt("score"):0;
				update |= scoret != score;
				if(update)
					score = scoret;

				int evaluablet =json.has("evaluable")?json.getInt("evaluable"):0;
				update |= evaluablet != evaluable;
				if(update)
					evaluable = evaluablet;

				String sourcet = json.has("source")?json.getString("source"):"";
				// A non-blank value always replaces source and counts as an update, even when
				// equal. A missing key gives "", which replaces any non-empty source: source
				// "input" with no "source" key becomes "".
				if((sourcet!=null && sourcet.trim().length()!=0) || !sourcet.equals(source))
				{
					source = sourcet;
					update = true;
				}

				int deviceTypet =json.has("devicetype")?json.getInt("devicetype"):0;
				update |= deviceTypet != deviceType;
				if(update)
					deviceType = deviceTypet;

				// Follows the same rule as source; sessionId starts null, so the first update sets
				// it to "" when the key is absent.
				String sessionidt =json.has("sessionid")?json.getString("sessionid"):"";
				if((sessionidt!=null && sessionidt.trim().length()!=0) || !sessionidt.equals(sessionId))
				{
					sessionId = sessionidt;
					update = true;
				}

				String productInfot =json.has("productinfo")?json.getString("productinfo"):"";
				// A blank value clears productInfo when it was set.
				if((productInfot!=null && productInfot.trim().length()!=0) || !productInfot.equals(productInfo==null?"":productInfo.toString()))
				{
					productInfo = productInfot.trim().length()!=0 ? new JSONObject(productInfot) : null;
					update = true;
				}


				Logger.error("update",enableEvaluation+","+score+","+evaluable+","+sessionId+","+productInfo);
			}
		}catch (Exception e){
			Logger.warn("Exception update ",e.toString());
			return false;
		}
		
		return update;
	}
}
