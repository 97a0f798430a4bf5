package com.fennovel.app.modules.device;

import static org.junit.Assert.assertTrue;

import com.fennovel.app.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The map screens bind their clicks by number (@OnClick({2131296661, ...})) and tell the views
 * apart by name (case R.id.bottom_panel_close): every case of those click methods must be one of
 * the numbers, which res/values/public.xml gives the names.
 */
public class ClickIdsTest {
    private static final Pattern CLICK = Pattern.compile("@OnClick\\(\\{([0-9,\\s]+)\\}\\)");
    private static final Pattern CASE = Pattern.compile("case R\\.id\\.(\\w+)\\s*:");

    @Test
    public void everyClickCaseIsAnIdTheAnnotationNames() throws Exception {
        Map<Integer, String> names = new HashMap<>();
        for (Field f : R.id.class.getFields()) names.put(f.getInt(null), f.getName());
        for (String screen : new String[]{"HomeFragment", "DeviceSingleActivity", "DeviceTraceFragment", "DisturbWindow"}) {
            String src = new String(Files.readAllBytes(Paths.get("src/main/java/com/fennovel/app/modules/device/"
                    + screen + ".java")), StandardCharsets.UTF_8);
            Matcher click = CLICK.matcher(src);
            assertTrue(screen, click.find());
            Set<String> bound = new HashSet<>();
            for (String n : click.group(1).split(",")) {
                String name = names.get(Integer.parseInt(n.trim()));
                assertTrue(screen + ": no id numbered " + n.trim(), name != null);
                bound.add(name);
            }
            // The click method's cases run up to the method's end, the next member at class indentation.
            String body = src.substring(click.end());
            body = body.substring(0, body.indexOf("\n    }\n"));
            Matcher c = CASE.matcher(body);
            int cases = 0;
            for (; c.find(); cases++) assertTrue(screen + ": " + c.group(1) + " is not bound", bound.contains(c.group(1)));
            assertTrue(screen, cases >= 4);
        }
    }
}
