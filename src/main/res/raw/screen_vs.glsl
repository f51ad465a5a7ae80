// The screen rectangle of EGLES20.setAttributeRectangle, drawn as a strip of four vertices.
attribute vec2 vxPos;		// Corners -1..1, bound to location 0 by EGLES20.createProgram

varying vec2 texPos;		// 0..1 across the screen, from the bottom left

void main()
	{
	texPos = vxPos * 0.5 + 0.5;
	gl_Position = vec4 (vxPos, 0.0, 1.0);
	}
