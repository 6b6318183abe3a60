// The wave transition's vertex shader: the slide's grid bends in a travelling wave as AniRatio
// goes from 0 to 1.
uniform mat4 MVPMatrix;
uniform float AniRatio;
attribute vec4 Position;
attribute vec2 TexCoord;
varying vec2 vTexCoord;
void main() {
    vec4 p = Position;
    p.z += 0.3 * sin((p.x + AniRatio * 2.0) * 3.14159) * sin(AniRatio * 3.14159);
    vTexCoord = TexCoord;
    gl_Position = MVPMatrix * p;
}
