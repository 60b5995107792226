package tv.priratix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/** Every field of the committed R.java that has a resource in res/ must carry the id that aapt gave it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void committedIdsMatchPackedResources() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field field : type.getFields()) {
				int packed = res.getIdentifier(field.getName(), type.getSimpleName(), "tv.priratix.app");
				if (packed != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), packed);
					checked++;
				}
			}
		}
		assertTrue(checked > 0);
	}
}
