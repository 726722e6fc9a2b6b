/*
 * Keeps the app's resource ids fixed by reading a reference R.java into a sorted type → name → id
 * table. Then it either writes values/public.xml and values/ids.xml from that table, or compares a
 * second R.java produced by aapt against it. parseR turns any R.java into that table. generate
 * walks res/, with readValues handling values folders, to collect every defined resource, then
 * looks up each one's id in the table. In both modes every mismatch is printed to standard error
 * before the process exits with status 1, so all problems are listed in one run.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build step: keeps the resource ids of the given R.java.
 *
 * generate: writes src/main/res/values/public.xml (every resource that res/ defines, with the id
 * R.java gives it) and ids.xml (every id name of R.java); fails on a resource that R.java lacks.
 * check AAPT_R_JAVA: fails unless every id that aapt made equals the one in the given R.java.
 */
public class ResourceIds {

    /**
     * Reference R.java whose ids both modes read; this path and RES are resolved against the
     * working directory.
     */
    static final Path R_JAVA = Path.of("src/main/java/com/solrano/kkou/R.java");
    static final Path RES = Path.of("src/main/res");
    /**
     * Matches the header of each nested resource-type class; group 1 is the type, such as attr, id
     * or string.
     */
    static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    /**
     * Matches only single int constants written in hex or signed decimal on one line, so int[]
     * fields are not picked up. Example: "public static final int app_name = 0x7f010000;" gives
     * app_name and 0x7f010000.
     */
    static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|-?\\d+);");

    /**
     * args[0] picks the mode: "generate" writes the XML files, and any other value runs check with
     * args[1] as the R.java to compare.
     */
    public static void main(String[] args) throws Exception {
        Map<String, Map<String, Integer>> given = parseR(R_JAVA);
        if (args[0].equals("generate")) {
            generate(given);
        } else {
            check(given, parseR(Path.of(args[1])));
        }
    }

    /**
     * Line-by-line scan: a class header selects the map for the fields that follow, until the next
     * header. Fields before the first header are dropped because current starts as null. The
     * styleable class also sets current to null, so its fields never enter the table.
     */
    static Map<String, Map<String, Integer>> parseR(Path file) throws IOException {
        Map<String, Map<String, Integer>> types = new TreeMap<>();
        Map<String, Integer> current = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                current = c.group(1).equals("styleable") ? null : types.computeIfAbsent(c.group(1), k -> new TreeMap<>());
                continue;
            }
            Matcher f = FIELD.matcher(line);
            if (current != null && f.find()) {
                // Integer.decode reads both the 0x form and signed decimal; a repeated name in the
                // same class keeps the last value.
                current.put(f.group(1), Integer.decode(f.group(2)));
            }
        }
        return types;
    }

    /**
     * Fills defined as type → R field name → resource name from res/, then emits one public entry
     * per defined resource with its id from given. Both map levels are TreeMaps, so output is
     * grouped by type and sorted by name.
     */
    static void generate(Map<String, Map<String, Integer>> given) throws Exception {
        Map<String, Map<String, String>> defined = new TreeMap<>(); // type -> R name -> resource name
        List<String> errors = new ArrayList<>();
        Path values = RES.resolve("values");
        Files.createDirectories(values);
        // Old outputs are removed before the scan, so after a run that fails at the lookup step
        // neither file exists.
        Files.deleteIfExists(values.resolve("public.xml"));
        Files.deleteIfExists(values.resolve("ids.xml"));
        try (Stream<Path> dirs = Files.list(RES)) {
            for (Path dir : dirs.sorted().toList()) {
                // Qualifiers are dropped: drawable-hdpi gives drawable and values-zh gives values,
                // so every configuration of a resource shares one entry.
                String type = dir.getFileName().toString().split("-")[0];
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path file : files.sorted().toList()) {
                        String name = file.getFileName().toString();
                        if (type.equals("values")) {
                            readValues(file, defined);
                        } else {
                            // A file resource is named by its file name up to the first dot, e.g.
                            // icon.9.png gives icon.
                            name = name.substring(0, name.indexOf('.'));
                            defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name, name);
                        }
                        // Every XML file, values or not, is also searched for @+id/ declarations,
                        // and each one found counts as a defined id.
                        if (file.toString().endsWith(".xml")) {
                            Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(Files.readString(file));
                            while (m.find()) {
                                defined.computeIfAbsent("id", k -> new TreeMap<>()).put(m.group(1), m.group(1));
                            }
                        }
                    }
                }
            }
        }
        // Every id listed in R.java is also counted as defined, so public.xml gets an id entry for
        // each of them.
        for (String id : given.get("id").keySet()) {
            defined.computeIfAbsent("id", k -> new TreeMap<>()).put(id, id);
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from R.java by src/build/ResourceIds.java -->\n<resources>\n");
        for (Map.Entry<String, Map<String, String>> type : defined.entrySet()) {
            // A type missing from R.java gives an empty map, so each of its resources is reported
            // as an error.
            Map<String, Integer> ids = given.getOrDefault(type.getKey(), Map.of());
            for (Map.Entry<String, String> res : type.getValue().entrySet()) {
                Integer id = ids.get(res.getKey());
                if (id == null) {
                    errors.add("R.java has no " + type.getKey() + " " + res.getKey());
                } else {
                    // The id is printed as eight hex digits, e.g. 2130771968 becomes 0x7f010000.
                    pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type.getKey(), res.getValue(), id));
                }
            }
        }
        // All missing names are printed first, then the process exits before either file is
        // written.
        if (!errors.isEmpty()) {
            errors.forEach(System.err::println);
            System.exit(1);
        }
        StringBuilder idsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from R.java by src/build/ResourceIds.java -->\n<resources>\n");
        // Declares every R.java id name as an id resource, so each one exists even when no XML
        // file defines it with @+id/.
        for (String id : given.get("id").keySet()) {
            idsXml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        }
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n"));
        Files.writeString(values.resolve("ids.xml"), idsXml.append("</resources>\n"));
    }

    /**
     * Records each top-level element of one values file under its resource type. Text, comments
     * and other non-element nodes are skipped.
     */
    static void readValues(Path file, Map<String, Map<String, String>> defined) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String tag = e.getTagName();
            String name = e.getAttribute("name");
            // string-array and integer-array both count as array. item takes its type attribute,
            // and the four listed tags add nothing themselves. Any other tag is its own type, so
            // <color name="x"> goes under color.
            String type = switch (tag) {
                case "string-array", "integer-array" -> "array";
                case "item" -> e.getAttribute("type");
                case "declare-styleable", "eat-comment", "skip", "public" -> null;
                default -> tag;
            };
            // Each child of a declare-styleable counts as an attr, except names starting with
            // android:, which are not added here.
            if (tag.equals("declare-styleable")) {
                for (Node a = e.getFirstChild(); a != null; a = a.getNextSibling()) {
                    if (a instanceof Element && !((Element) a).getAttribute("name").startsWith("android:")) {
                        String attr = ((Element) a).getAttribute("name");
                        defined.computeIfAbsent("attr", k -> new TreeMap<>()).put(attr, attr);
                    }
                }
            }
            // Id items are left to the @+id/ scan and R.java. Dots become underscores to match the
            // R field, e.g. style Theme.App is stored under key Theme_App with resource name
            // Theme.App.
            if (type != null && !type.equals("id")) {
                defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name.replace('.', '_'), name);
            }
        }
    }

    /**
     * Walks every id in made and compares it with the same type and name in given; a name absent
     * from given prints as none. Names found only in given are not reported.
     */
    static void check(Map<String, Map<String, Integer>> given, Map<String, Map<String, Integer>> made) {
        List<String> errors = new ArrayList<>();
        made.forEach((type, ids) -> ids.forEach((name, id) -> {
            Integer want = given.getOrDefault(type, Map.of()).get(name);
            if (!id.equals(want)) {
                errors.add(String.format("R.%s.%s: aapt gave 0x%08x, R.java has %s", type, name, id, want == null ? "none" : String.format("0x%08x", want)));
            }
        }));
        if (!errors.isEmpty()) {
            errors.forEach(System.err::println);
            System.exit(1);
        }
    }
}
