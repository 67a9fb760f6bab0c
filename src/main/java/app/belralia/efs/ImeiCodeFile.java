package app.belralia.efs;

/** Files of the device's protected (EFS) partition that hold its codes. */
public enum ImeiCodeFile {
    /** The sales code of the device's primary service provider (MPS). */
    MPS("mps_code.dat");

    private static final String DIRECTORY = "/efs/imei/";

    private final String fileName;

    ImeiCodeFile(String fileName) {
        this.fileName = fileName;
    }

    public String getFullPath() {
        return DIRECTORY + fileName;
    }
}
