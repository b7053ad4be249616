// Part of the image cropper replacement (not served here): the options CropImage's builder takes.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /**
     * Fewer constants than the library's enums.
     */
    public enum Guidelines {ON}

    public enum CropShape {OVAL}
}
