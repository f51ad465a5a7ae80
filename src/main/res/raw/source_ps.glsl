// The source, the camera's preview or a picture from the gallery, magnified about the centre.
#extension GL_OES_EGL_image_external : require
precision mediump float;

uniform samplerExternalOES cameraTexture;
uniform sampler2D pictureTexture;
uniform bool showPicture;	// The picture in place of the camera
uniform mat4 texMatrix;		// Turns the camera's image upright, then the SurfaceTexture's transform
uniform vec2 scale;			// Crops the source to the screen's aspect ratio
uniform float magnification;

varying vec2 texPos;

void main()
	{
	// Position from the centre, shrunk by the magnification
	vec2 pos = (texPos - 0.5) * scale / magnification;

	// Bitmap rows run from the top down
	if (showPicture) gl_FragColor = texture2D (pictureTexture, vec2 (pos.x + 0.5, 0.5 - pos.y));
	else gl_FragColor = texture2D (cameraTexture, (texMatrix * vec4 (pos, 0.0, 1.0)).xy);
	}
