/*
 * Holds the version-check reply. parseStubXml in StubVersionCheckRequest fills the fields through
 * the setters, and requestStubInfo sets resultCode and resultMsg itself on HTTP, I/O or XML
 * failure. Any field with no matching tag keeps its default of 0 or null.
 */
package device.id.client;

/**
 * 版本检查接口返回的 stub 信息
 */
public class StubInfo {

    /**
     * Holds the server's resultCode tag. requestStubInfo sets -1 for a non-200 status or no
     * connected network and -2 for a failure while connected; text that is not an integer also
     * gives -1.
     */
    public int resultCode;
    public String resultMsg;
    /**
     * Set to -1 when the tag text is not an integer, and left at 0 when the tag is absent.
     */
    public int versionCode;
    public String versionName;
    /**
     * Kept as the raw tag text, with no numeric parsing.
     */
    public String contentSize;
    public String productId;
    public String productName;
    public String appId;


    public StubInfo() {
    }

    public String getAppId() {
        return appId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContentSize() {
        return contentSize;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }


    public void setAppId( String appId ) {
        this.appId = appId;
    }

    public void setResultCode( int code ) {
        resultCode = code;
    }

    public void setResultMsg( String msg ) {
        resultMsg = msg;
    }

    public void setVersionCode( int code ) {
        versionCode = code;
    }

    public void setVersionName( String name ) {
        versionName = name;
    }

    public void setContentSize( String size ) {
        contentSize = size;
    }

    public void setProductId( String productId ) {
        this.productId = productId;
    }

    public void setProductName( String productId ) {
        this.productName = productId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append( super.toString() );
        sb.append( "{" );
        sb.append( String.valueOf( resultCode ) ).append( "," );
        sb.append( resultMsg ).append( "," );
        sb.append( String.valueOf( versionCode ) ).append( "," );
        sb.append( versionName ).append( "," );
        sb.append( contentSize ).append( "," );
        sb.append( productId ).append( "," );
        sb.append( productName );
        sb.append( '}' );
        return sb.toString();
    }
}
