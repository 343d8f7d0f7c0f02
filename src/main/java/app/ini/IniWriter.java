/*
 * Keeps a tree of string values and renders it as nested text blocks. set splits a dotted name
 * into section names and a final key, creating missing sections under root. write walks a section
 * recursively, printing its key=value lines before its child blocks, all in insertion order.
 */
package app.ini;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class IniWriter {

    public final Section root;

    public IniWriter() {
        this.root = new Section();
    }

    /**
     * Child blocks are not indented: after set("net.port", "80"), write(root, sb) produces the
     * lines net {, port="80" and }.
     */
    public final void write(Section root, StringBuilder builder) {
        for (Map.Entry<String, String> entry : root.values.entrySet()) {
            builder.append(entry.getKey());
            builder.append('=');
            if (entry.getValue() != null) {
                // Backslashes are doubled before quotes are escaped, so a"b\c becomes "a\"b\\c"; a
                // null value leaves just key= on the line.
                builder.append("\"").append(entry.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
            }
            builder.append('\n');
        }
        for (Map.Entry<String, Section> section : root.sections.entrySet()) {
            builder.append(section.getKey());
            builder.append(" {\n");
            write(section.getValue(), builder);
            builder.append("}\n");
        }
    }

    public IniWriter setBoolean(String name, Boolean value) {
        // true is stored as "1" and false as "0".
        return set(name, value == null ? null : value ? "1" : "0");
    }

    public IniWriter set(String name, String value) {
        Pattern namePattern = Pattern.compile("[^#{}=\"\\n\\t ]+");
        // Null names, and names containing #, braces, =, a double quote, newline, tab or space,
        // are ignored while the writer is still returned. Setting a name again replaces its value
        // but keeps its first position.
        if (name != null && namePattern.matcher(name).matches()) {
            // Dotted names are stored in nested sections, the last part is the key.
            String[] names = name.split("\\.");
            String[] sectionNames = Arrays.copyOfRange(names, 0, names.length - 1);
            Section section = root;
            for (String sectionName : sectionNames) {
                Section subSection = section.sections.get(sectionName);
                if (subSection == null) {
                    subSection = new Section();
                    section.sections.put(sectionName, subSection);
                }
                section = subSection;
            }
            section.values.put(names[names.length - 1], value);
        }
        return this;
    }

    public class Section {

        public LinkedHashMap<String, String> values;
        public LinkedHashMap<String, Section> sections;

        public Section() {
            values = new LinkedHashMap<>();
            sections = new LinkedHashMap<>();
        }
    }

}
