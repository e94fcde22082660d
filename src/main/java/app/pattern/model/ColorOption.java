package app.pattern.model;

/**
 * One pattern tile of a group: the folder its images live in, the colour drawn with it and the
 * image file suffix. The tile's file is folder + "/" + (position + 1) + suffix.
 */
public class ColorOption {
    private String folder;
    private String name;
    private String suffix;

    public ColorOption(String folder, String name, String suffix) {
        this.folder = folder;
        this.name = name;
        this.suffix = suffix;
    }

    public String getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    public String getSuffix() {
        return suffix;
    }
}
