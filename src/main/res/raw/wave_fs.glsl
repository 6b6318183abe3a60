// The wave transition's fragment shader: the from slide (Sampler, unit 0) gives way to the to
// slide (Sampler2, unit 1) behind the wave front.
precision mediump float;
uniform sampler2D Sampler;
uniform sampler2D Sampler2;
uniform float AniRatio;
uniform int Flag;
varying vec2 vTexCoord;
void main() {
    vec4 from = texture2D(Sampler, vTexCoord);
    vec4 to = texture2D(Sampler2, vTexCoord);
    float edge = (Flag == 0 || Flag == 2) ? vTexCoord.x : vTexCoord.y;
    if (Flag >= 2) edge = 1.0 - edge;
    gl_FragColor = mix(from, to, step(edge, AniRatio));
}
