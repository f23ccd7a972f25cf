package net.solrator.www.common.etc;

public final class ResourceStringUtil
{
    // ##### Static methods ###########################################################################################

	/**
	 * 메세지의 {{0}} 자리를 주어진 값으로 바꾼다. 값이 null 이면 빈 문자열로 바꾼다.
	 */
	public static final String replacePlaceholders(String message, String param)
	{
	    String[] params = { param };

	    if (message == null)
	    	return message;

	    try
	    {
	      for (int i = 0; i < params.length; i++)
	      {
	        String str = (params[i] == null) ? "" : params[i];

	        // Replaces every occurrence of {{0}}, so "{{0}} and {{0}}" with "x" gives "x and x". A
	        // null message comes back as null.
	        message = message.replace("{{" + i + "}}", str);
	      }
	    }
	    catch (Exception localException) {
	    }
	    return message;
	}
}
